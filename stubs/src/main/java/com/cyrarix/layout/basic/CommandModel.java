package com.cyrarix.layout.basic;

/** Stand-in of the framework: a command shown as a button, with its label and whether it is executable. */
public interface CommandModel extends Command {

	String getLabel();

	void setLabel(String label);

	boolean isExecutable();

	void setExecutable(boolean executable);
}
