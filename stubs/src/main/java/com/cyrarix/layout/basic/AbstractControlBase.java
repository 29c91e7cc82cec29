package com.cyrarix.layout.basic;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.listener.EventType;
import com.cyrarix.basic.listener.PropertyListener;
import com.cyrarix.basic.listener.PropertyObservableBase;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.UpdateQueue;
import com.cyrarix.layout.form.model.VisibilityModel;

import java.io.IOException;

/** Stand-in of the framework: a control, attached while written to the client, repainted on request. */
public abstract class AbstractControlBase extends PropertyObservableBase implements HTMLFragment, VisibilityModel {

	public interface AttachListener extends PropertyListener {
		void handleAttachChange(AbstractControlBase sender, Boolean oldAttached, Boolean newAttached);
	}

	public static final EventType<AttachListener, AbstractControlBase, Boolean> ATTACHED_PROPERTY = new EventType<>("attached") {
		@Override
		public Bubble dispatch(AttachListener listener, AbstractControlBase sender, Boolean oldValue, Boolean newValue) {
			listener.handleAttachChange(sender, oldValue, newValue);
			return Bubble.BUBBLE;
		}
	};

	private static int _nextId;

	private final String _id = "c" + _nextId++;

	private boolean _attached;

	private boolean _repaint;

	public abstract Object getModel();

	protected void internalAttach() {
		_attached = true;
	}

	protected void internalDetach() {
		_attached = false;
	}

	protected abstract boolean hasUpdates();

	protected abstract void internalRevalidate(DisplayContext context, UpdateQueue actions);

	protected abstract void internalWrite(DisplayContext context, TagWriter out) throws IOException;

	protected void writeControlAttributes(DisplayContext context, TagWriter out) {
		out.writeContent(" id=\"" + _id + "\"");
	}

	protected void requestRepaint() {
		_repaint = true;
	}

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		if (!_attached) {
			internalAttach();
			notifyListeners(ATTACHED_PROPERTY, this, false, true);
		}
		_repaint = false;
		internalWrite(context, out);
	}

	public void detach() {
		if (_attached) {
			internalDetach();
			notifyListeners(ATTACHED_PROPERTY, this, true, false);
		}
	}

	public void revalidate(DisplayContext context, UpdateQueue actions) throws IOException {
		if (_repaint) {
			TagWriter out = new TagWriter();
			write(context, out);
			actions.add(out.toString());
		} else if (hasUpdates()) {
			internalRevalidate(context, actions);
		}
	}
}
