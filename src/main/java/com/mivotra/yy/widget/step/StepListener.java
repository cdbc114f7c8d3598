/*
 * Callback interface for step events, with two notifications that take no arguments.
 */
package com.mivotra.yy.widget.step;

/***
 * 
 * 
 * 步数的监听
 * 
 */
public interface StepListener {

	public void passValue();

	public void onStep();
}
