package com.cyrarix.layout.messagebox;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayDimension;
import com.cyrarix.layout.WindowScope;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.tool.boundsec.HandlerResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the framework: a dialog with a form and buttons, opened in the window scope. */
public abstract class SimpleFormDialog {

	private final ResKey _title;

	private final ResKey _message;

	private final FormContext _formContext = new FormContext();

	private WindowScope.Window _window;

	public SimpleFormDialog(ResKey title, ResKey header, ResKey message, DisplayDimension width, DisplayDimension height) {
		_title = title;
		_message = message;
	}

	protected abstract void fillFormContext(FormContext context);

	protected abstract void fillButtons(List<CommandModel> buttons);

	public HandlerResult open(DisplayContext context) {
		fillFormContext(_formContext);
		List<CommandModel> buttons = new ArrayList<>();
		fillButtons(buttons);
		_window = new WindowScope.Window(context.getResources().getString(_title),
			context.getResources().getString(_message), buttons, _formContext);
		context.getWindowScope().getWindows().add(_window);
		return HandlerResult.DEFAULT_RESULT;
	}

	protected void addCancel(List<CommandModel> buttons) {
		buttons.add(MessageBox.button(MessageBox.ButtonType.CANCEL));
	}

	public FormContext getFormContext() {
		return _formContext;
	}

	public Command getDiscardClosure() {
		return context -> {
			context.getWindowScope().getWindows().remove(_window);
			return HandlerResult.DEFAULT_RESULT;
		};
	}
}
