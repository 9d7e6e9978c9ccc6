/*
 * Dispatches an Event to a handler on the context object by reflection. execute turns the event
 * name into an "on"-prefixed method name, calls that public method with this action, and returns
 * its ExecuteResult. init and setContext must run first. Reflective failures surface as
 * ExecuteException.
 */
package org.almetia.studio.common.core.callback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.Assert;

public class CallbackAction
{
    private Event event;
    private Object args;
    private Object context;

    public void init(Event event, Object args) {
       this.event = event;
       this.args  = args;
    }
    
    protected Event getEvent() {
        return event;
    }

    protected Object getArgs() {
        return args;
    }

    protected Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public ExecuteResult execute() throws ExecuteException {
        String eventName  = getEvent().toString();
        // Capitalizes the first letter, so selectCategory becomes onSelectCategory.
        String methodName = new StringBuilder("on").append(eventName.substring(0, 1).toUpperCase()).append(eventName.substring(1, eventName.length())).toString();

        try {
            // The parameter type is this object's runtime class, so a handler must declare exactly
            // that type.
            Method method = getContext().getClass().getMethod(methodName, this.getClass());

            Object result = method.invoke(getContext(), this);
            // A null or non-ExecuteResult return fails this Eclipse assertion instead of causing a
            // cast error.
            Assert.isTrue(result instanceof ExecuteResult);

            return (ExecuteResult)result;
        } catch (SecurityException exception) {
            throw new ExecuteException(exception);
        } catch (NoSuchMethodException exception) {
            throw new ExecuteException(exception);
        } catch (IllegalArgumentException exception) {
            throw new ExecuteException(exception);
        } catch (IllegalAccessException exception) {
            throw new ExecuteException(exception);
        } catch (InvocationTargetException exception) {
            // Unwraps the exception so callers see the handler's own exception.
            throw new ExecuteException(exception.getTargetException());
        }
    }
}
