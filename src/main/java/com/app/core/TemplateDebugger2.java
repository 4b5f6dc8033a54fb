/*
 * Implements a FreeMarker debugger exported over RMI. Breakpoints are stored per template name and
 * spliced into each registered template's element tree as DebugBreak nodes. Templates are held
 * through weak references, and entries are dropped once their templates are collected and no
 * breakpoints remain. checkBreakpoint reports a suspended environment to every listener and blocks
 * until that environment is notified.
 */
package com.app.core;

import freemarker.core.Environment;
import freemarker.debug.Breakpoint;
import freemarker.debug.DebuggerListener;
import freemarker.debug.EnvironmentSuspendedEvent;
import freemarker.debug.impl.RmiDebuggerImpl;
import freemarker.template.Template;
import freemarker.template.utility.UndeclaredThrowableException;

import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateDebugger2 extends TemplateDebugger {

	/**
	 * Maps a template name to its entry. Public methods lock this map before reading or changing
	 * entries.
	 */
	private final Map refsByName = new HashMap();
	private final HashSet suspendedEnvironments = new HashSet();
	private final Map listeners = new HashMap();
	/**
	 * Receives TemplateRefs whose templates were garbage-collected; purgeCollected drains it.
	 */
	private final ReferenceQueue collectedRefs = new ReferenceQueue();
	private final RmiDebuggerImpl debuggerImpl;
	private DebuggerServer rmiServer;    //将该对象导出为RMI服务

	/**
	 * The debugger is exported as an RMI stub and the server started here. A RemoteException is
	 * rethrown unchecked, so no instance exists without a running server.
	 */
	TemplateDebugger2() {
		try {
			debuggerImpl = new RmiDebuggerImpl(this);
			rmiServer = new DebuggerServer((Serializable) RemoteObject.toStub(debuggerImpl));
			rmiServer.start();
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new UndeclaredThrowableException(e);
		}
	}

	private TemplateEntry getOrCreateEntry(String s) {
		TemplateEntry entry = getEntry(s);
		if (entry == null) {
			entry = new TemplateEntry();
			refsByName.put(s, entry);
		}
		return entry;
	}
	/**
	 * Returns the deepest element whose line range covers lineNum, or null if element does not.
	 * Among the children's results, a single-line match on lineNum wins at once, and one starting
	 * on lineNum that runs further is preferred. For example, with results spanning 3-8 and 5-5
	 * and lineNum 5, 3-8 is taken first, then 5-5 replaces it and ends the loop.
	 */
	private static freemarker.core.TemplateElement findNodeAtLine(freemarker.core.TemplateElement
																		 element, int lineNum) {
		if(element.getBeginLine() <= lineNum && element.getEndLine() >= lineNum) {
			ArrayList listChildren = new ArrayList();

			for(Enumeration enumerationNodes = element.OooOo0O(); enumerationNodes.hasMoreElements(); ) {
				freemarker.core.TemplateElement node = findNodeAtLine((freemarker.core.TemplateElement) enumerationNodes.nextElement(), lineNum);
				if(node != null) {
					listChildren.add(node);
				}
			}

			freemarker.core.TemplateElement p = null;
			for(int i = 0; i < listChildren.size(); ++i) {
				freemarker.core.TemplateElement curNode = (freemarker.core.TemplateElement) listChildren.get(i);
				if(p == null) p = curNode;
				if(curNode.getBeginLine() == lineNum && curNode.getEndLine() > lineNum) p = curNode;
				if(curNode.getBeginLine() == curNode.getEndLine() && curNode.getBeginLine() == lineNum) {
					p = curNode;break;
				}
			}

			return p != null?p:element;
		} else {
			return null;
		}
	}

	private TemplateEntry getEntry(String s) {
		purgeCollected();
		return (TemplateEntry) refsByName.get(s);
	}

	/**
	 * Removes each collected ref from its entry and drops the entry once it has neither refs nor
	 * breakpoints. getEntry calls back into this method, but the queue is polled first, so the
	 * nested calls end once the queue is empty.
	 */
	private void purgeCollected() {
		do {
			TemplateRef templateRef = (TemplateRef) collectedRefs.poll();
			if (templateRef != null) {
				TemplateEntry entry = getEntry(templateRef.templateName);
				if (entry != null) {
					entry.refs.remove(templateRef);
					if (entry.isUnused()) {
						refsByName.remove(templateRef.templateName);
					}
				}
			} else {
				return;
			}
		} while (true);
	}

	/**
	 * Wraps the node found for the breakpoint line in a DebugBreak placed where that node sat
	 * under its parent. A line outside the root's range is ignored.
	 */
	private static void insertBreakpoint(Template template, Breakpoint breakpoint) {
		freemarker.core.TemplateElement breakpointNode = template.o0000O00();

		breakpointNode = findNodeAtLine(breakpointNode, breakpoint.getLine());
		if(breakpointNode == null) {
			return;
		}
		freemarker.core.TemplateElement parent = (freemarker.core.TemplateElement) breakpointNode.Oooo0();
		freemarker.core.DebugBreak debugBreak = new freemarker.core.DebugBreak(breakpointNode);
		parent.OoooOo0(parent.OooOooo(breakpointNode), debugBreak);
	}

	/**
	 * Replaces every DebugBreak child, including stacked ones, with the node it wraps, then
	 * recurses into that node.
	 */
	private void unwrapBlocks(freemarker.core.TemplateElement element) {
		int childCount = element.OooOoO();
		for(int i = 0; i < childCount; ++i) {
			freemarker.core.TemplateElement curNode = (freemarker.core.TemplateElement) element.OooOoO0(i);

			while(curNode instanceof freemarker.core.DebugBreak) {
				curNode = (freemarker.core.TemplateElement) curNode.OooOoO0(0);
				element.OoooOo0(i, curNode);
			}

			this.unwrapBlocks(curNode);
		}
	}

	/**
	 * Clears the breakpoints, strips DebugBreak nodes from live templates and drops refs to
	 * collected ones. Callers then remove the entry if it is unused.
	 */
	private void refreshEntry(TemplateEntry entry) {
		entry.breakpoints.clear();
		Iterator templateRefIterator = entry.refs.iterator();
		while (templateRefIterator.hasNext()) {
			Template template = ((TemplateRef) templateRefIterator.next()).getTemplate();
			if (template == null) {
				templateRefIterator.remove();
			} else {
				unwrapBlocks(template.o0000O00());
			}
		}
	}

	/**
	 * Climbs from the node at the breakpoint line to the nearest enclosing DebugBreak and puts its
	 * wrapped node back; nothing changes if none is found.
	 */
	private void detachBreakpoint(Template template, Breakpoint breakpoint) {
		freemarker.core.TemplateElement bpNode = template.o0000O00();
		bpNode = findNodeAtLine(bpNode, breakpoint.getLine());

		freemarker.core.DebugBreak debugBreak = null;
		while(bpNode != null) {
			if(bpNode instanceof freemarker.core.DebugBreak) {
				debugBreak = (freemarker.core.DebugBreak) bpNode;
				break;
			}
			bpNode = (freemarker.core.TemplateElement) bpNode.Oooo0();
		}
		if(debugBreak == null) {
			return;
		}

		freemarker.core.TemplateElement parent = (freemarker.core.TemplateElement) debugBreak.Oooo0();
		parent.OoooOo0(parent.OooOooo(debugBreak), (freemarker.core.TemplateElement) debugBreak.OooOoO0(0));
	}

	@Override
	boolean checkBreakpoint(Environment environment, String s, int i) throws RemoteException {
		RemoteDebugEnvironment wrappedEnv = (RemoteDebugEnvironment)
				RemoteDebugEnvironment.wrapObject(environment);
		// The environment is listed as suspended before listeners hear of it, and the finally
		// block removes it even if a listener throws.
		synchronized (suspendedEnvironments) {
			suspendedEnvironments.add(wrappedEnv);
		}
		try {
			EnvironmentSuspendedEvent suspendedEvent = new EnvironmentSuspendedEvent(this, s, i, wrappedEnv);
			synchronized (listeners) {
				Iterator iterator = listeners.values().iterator();
				while (iterator.hasNext()) {
					((DebuggerListener) iterator.next()).environmentSuspended(suspendedEvent);
				}
			}
			synchronized (wrappedEnv) {
				try {
					// The template thread stays here until another thread notifies wrappedEnv or
					// interrupts it; isStopped then gives the result.
					wrappedEnv.wait();
				} catch (InterruptedException e) {
					// do nothing.
				}
			}
			return wrappedEnv.isStopped();
		}  finally {
			synchronized (suspendedEnvironments) {
				suspendedEnvironments.remove(wrappedEnv);
			}
		}
	}

	@Override
	public List listSessions(String name) {
		synchronized (refsByName) {
			TemplateEntry entry = getEntry(name);
			return entry == null ? Collections.EMPTY_LIST : entry.breakpoints;
		}
	}

	@Override
	void onRegisterTemplate(Template template) {
		String tplName = template.o00000Oo();
		synchronized (refsByName) {
			TemplateEntry entry = getOrCreateEntry(tplName);
			entry.refs.add(new TemplateRef(tplName, template, collectedRefs));
			// A newly registered template gets every breakpoint already stored under its name.
			Iterator breakpointIterator = entry.breakpoints.iterator();
			while (breakpointIterator.hasNext()) {
				insertBreakpoint(template, (Breakpoint) breakpointIterator.next());
			}
		}
	}

	@Override
	void resetState() {
		rmiServer.stop();
		try {
			UnicastRemoteObject.unexportObject(debuggerImpl, true);
		} catch (Exception e) {
			//ignore
		}
		RemoteDebugEnvironment.unexportAll();
	}

	public void addBreakpoint(Breakpoint breakpoint) {
		String s = breakpoint.getTemplateName();
		synchronized (refsByName) {
			TemplateEntry entry = getOrCreateEntry(s);
			List list = entry.breakpoints;
			// The list is kept sorted so binarySearch works. A result of -3 means insertion at
			// index 2, and a breakpoint already present is left alone.
			int pos = Collections.binarySearch(list, breakpoint);
			if (pos < 0) {
				list.add(-pos - 1, breakpoint);
				Iterator iterator = entry.refs.iterator();
				while (iterator.hasNext()) {
					Template template = ((TemplateRef) iterator.next()).getTemplate();
					if (template == null) {
						iterator.remove();
					} else {
						insertBreakpoint(template, breakpoint);
					}
				}
			}
		}
	}

	public Object addListener(DebuggerListener listener) {
		synchronized (listeners) {
			// Ids start at the current millisecond time and count up until unused, so listeners
			// added in the same millisecond get distinct ids.
			Long id = new Long(System.currentTimeMillis());
			while (listeners.containsKey(id)) {
				id = new Long(id.longValue() + 1);
			}
			listeners.put(id, listener);
			return id;
		}
	}

	public List getBreakpoints() {
		List list = new ArrayList();
		synchronized (refsByName) {
			Iterator iterator = refsByName.values().iterator();
			while (iterator.hasNext()) {
				TemplateEntry entry = (TemplateEntry) iterator.next();
				list.addAll(entry.breakpoints);
			}
		}
		// Each entry is sorted only within itself, so the merged list is sorted again.
		Collections.sort(list);
		return list;
	}

	public Collection getSuspendedEnvironments() {
		synchronized (suspendedEnvironments) {
			// The copy is taken under the lock, so callers can iterate it while environments come
			// and go.
			return (Collection) suspendedEnvironments.clone();
		}
	}

	public void removeBreakpoint(Breakpoint breakpoint) {
		String s = breakpoint.getTemplateName();
		synchronized (refsByName) {
			TemplateEntry entry = getEntry(s);
			if (entry != null) {
				List list = entry.breakpoints;
				int pos = Collections.binarySearch(list, breakpoint);
				if (pos >= 0) {
					list.remove(pos);
					Iterator iterator = entry.refs.iterator();
					while (iterator.hasNext()) {
						Template template = ((TemplateRef) iterator.next()).getTemplate();
						if (template == null) {
							iterator.remove();
						} else {
							detachBreakpoint(template, breakpoint);
						}
					}
				}
				// This check also runs when the breakpoint was not found, so the entry can be
				// dropped if it has no refs or breakpoints left.
				if (entry.isUnused()) {
					refsByName.remove(s);
				}
			}
		}
	}

	public void refreshAll() {
		synchronized (refsByName) {
			Iterator iterator = refsByName.values().iterator();
			while (iterator.hasNext()) {
				TemplateEntry entry = (TemplateEntry) iterator.next();
				refreshEntry(entry);
				if (entry.isUnused()) {
					iterator.remove();
				}
			}
		}
	}

	public void refreshTemplate(String name) {
		synchronized (refsByName) {
			TemplateEntry entry = getEntry(name);
			if (entry != null) {
				refreshEntry(entry);
				if (entry.isUnused()) {
					refsByName.remove(name);
				}
			}
		}
	}

	public void removeListener(Object listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * The name is kept beside the weak reference because the template is already gone by the time
	 * the ref is polled.
	 */
	private static final class TemplateRef extends WeakReference {

		final String templateName;

		TemplateRef(String s, Template template, ReferenceQueue referenceQueue) {
			super(template, referenceQueue);
			templateName = s;
		}

		Template getTemplate() {
			return (Template) get();
		}
	}


	private static final class TemplateEntry {

		final List refs;
		final List breakpoints;

		boolean isUnused() {
			return refs.isEmpty() && breakpoints.isEmpty();
		}

		TemplateEntry() {
			refs = new ArrayList();
			breakpoints = new ArrayList();
		}
	}

}
