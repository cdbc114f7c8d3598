-- Stand-in XMPP server for the app's instant messaging: Debian's prosody on loopback, no TLS.
-- The stand-in back end makes each user's account (<UserId>, the user's password) by in-band registration.
-- Start: YY_XMPP_DIR=/tmp/yy-xmpp YY_XMPP_PORT=5222 prosody -F --config stubs/xmpp/prosody.cfg.lua
local dir = os.getenv("YY_XMPP_DIR") or "/tmp/yy-xmpp"
run_as_root = true
pidfile = dir .. "/prosody.pid"
data_path = dir
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(os.getenv("YY_XMPP_PORT") or "5222") }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "offline"; "ping"; "posix" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
min_seconds_between_registrations = 0
log = { info = dir .. "/prosody.log" }
VirtualHost "localhost"
