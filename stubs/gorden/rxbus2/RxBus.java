// Stand-in for gorden RxBus 2, which is not served: a working event bus keyed by int codes.
// send(code) reaches no-arg @Subscribe methods, send(code, payload) one-arg methods whose parameter type takes the payload.
package gorden.rxbus2;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || subscribers.containsKey(subscriber)) return;
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length <= 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unRegister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void send(int code) {
        dispatch(code, false, null);
    }

    public void send(int code, Object payload) {
        dispatch(code, true, payload);
    }

    private void dispatch(int code, boolean withPayload, Object payload) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    if (m.getAnnotation(Subscribe.class).code() != code) continue;
                    Class<?>[] params = m.getParameterTypes();
                    boolean matches = withPayload
                            ? params.length == 1 && params[0].isInstance(payload)
                            : params.length == 0;
                    if (matches) targets.add(new Object[]{e.getKey(), m});
                }
            }
        }
        for (Object[] t : targets) {
            Object subscriber = t[0];
            Method m = (Method) t[1];
            Runnable call = () -> {
                if (isRegistered(subscriber)) invoke(subscriber, m, withPayload, payload);
            };
            switch (m.getAnnotation(Subscribe.class).threadMode()) {
                case MAIN:
                    if (Looper.myLooper() == Looper.getMainLooper()) call.run();
                    else new Handler(Looper.getMainLooper()).post(call);
                    break;
                case NEW_THREAD:
                    new Thread(call).start();
                    break;
                default:
                    call.run();
            }
        }
    }

    private static void invoke(Object subscriber, Method m, boolean withPayload, Object payload) {
        try {
            if (withPayload) m.invoke(subscriber, payload);
            else m.invoke(subscriber);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
