/*
 * Request callback receiving an int tag plus type and index strings.
 */
package com.mivotra.yy.widget.Listener;

public interface RequestDataListener {
	
	void execute(int tag,String type,String index);
}
