/*
 * Reports a step change as two ints: the step and a code.
 */
package com.mivotra.yy.widget.Listener;

public interface StepChangeListener {

	void execute(int step, int code);

}
