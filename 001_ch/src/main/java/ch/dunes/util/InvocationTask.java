package ch.dunes.util;

import java.lang.reflect.Method;

import org.slf4j.LoggerFactory;

/**
 * Calls the public method named selector on the target, with the task data as its only argument
 * when there is data and with no argument otherwise, then runs the callback. A failing call is
 * logged and the callback still runs.
 */
public class InvocationTask implements Runnable {
    private Object target;
    private String selector;
    private Object taskData;
    private Runnable callback;

    public InvocationTask(Object target, String selector, Object taskData, Runnable callback) {
        this.target = target;
        this.selector = selector;
        this.taskData = taskData;
        this.callback = callback;
    }

    public InvocationTask(Object target, String selector, Object taskData) {
        this(target, selector, taskData, null);
    }

    public void run() {
        try {
            int count = taskData == null ? 0 : 1;
            Method method = null;
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(selector) && m.getParameterCount() == count) {
                    method = m;
                    break;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(target.getClass().getName() + "." + selector);
            }
            if (count == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, taskData);
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass()).error("Unable to invoke '" + selector + "'", e);
        }
        if (callback != null) {
            callback.run();
        }
    }
}
