package com.cyrarix.layout.messagebox;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.WindowScope;
import com.cyrarix.layout.basic.AbstractCommandModel;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.tool.boundsec.HandlerResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/** Stand-in of the framework: message boxes, opened in the window scope; a button closes its box and runs its command. */
public class MessageBox {

	public enum MessageType {
		INFO, WARNING, ERROR
	}

	public enum ButtonType {
		OK, CANCEL
	}

	public static CommandModel button(ButtonType type) {
		return button(type, null);
	}

	public static CommandModel button(ButtonType type, Command command) {
		CommandModel button = new AbstractCommandModel() {
			@Override
			protected HandlerResult internalExecuteCommand(DisplayContext context) {
				context.getWindowScope().getWindows().removeIf(window -> window.buttons().contains(this));
				return command == null ? HandlerResult.DEFAULT_RESULT : command.executeCommand(context);
			}
		};
		button.setLabel(type.name());
		return button;
	}

	public static HandlerResult confirm(WindowScope scope, MessageType type, String message, CommandModel[] buttons) {
		scope.getWindows().add(new WindowScope.Window(type.name(), message, List.of(buttons), null));
		return HandlerResult.DEFAULT_RESULT;
	}

	public static HandlerResult confirm(DisplayContext context, MessageType type, String message, CommandModel[] buttons) {
		return confirm(context.getWindowScope(), type, message, buttons);
	}

	public static Builder newBuilder(MessageType type) {
		return new Builder(type);
	}

	public static class Builder {

		private final MessageType _type;

		private HTMLFragment _message;

		private CommandModel[] _buttons;

		Builder(MessageType type) {
			_type = type;
		}

		public Builder message(HTMLFragment message) {
			_message = message;
			return this;
		}

		public Builder buttons(CommandModel... buttons) {
			_buttons = buttons;
			return this;
		}

		public HandlerResult confirm(WindowScope scope) {
			TagWriter out = new TagWriter();
			try {
				_message.write(scope.getDisplayContext(), out);
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
			return MessageBox.confirm(scope, _type, out.toString(), _buttons);
		}
	}
}
