package com.cyrarix.layout.basic;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.tool.boundsec.HandlerResult;

/** Stand-in of the framework: base of command models. */
public abstract class AbstractCommandModel implements CommandModel {

	private String _label;

	private boolean _executable = true;

	@Override
	public String getLabel() {
		return _label;
	}

	@Override
	public void setLabel(String label) {
		_label = label;
	}

	@Override
	public boolean isExecutable() {
		return _executable;
	}

	@Override
	public void setExecutable(boolean executable) {
		_executable = executable;
	}

	@Override
	public HandlerResult executeCommand(DisplayContext context) {
		return internalExecuteCommand(context);
	}

	protected abstract HandlerResult internalExecuteCommand(DisplayContext context);
}
