package app.payload;

import android.content.Context;

import app.pos.transport.CommSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class HostResolver {

    /**
     * Host lookup is only allowed when the context package is one of these four names.
     */
    public static boolean isAllowedPackage(final Context context) {
        final String pkg = context.getPackageName();
        return ("com.pax.poslink".equals(pkg)
                || ("com.pax.poslinklib.test".equals(pkg))
                || ("com.pax.us.poslink.uidesigner.demo".equals(pkg))
                || ("com.pax.us.broadposui.testapp".equals(pkg)));
    }

    /**
     * Uses reflection to invoke the private instance method getHost on the
     * {@link CommSettings}.
     *
     * @param context the Android {@link Context} whose package is checked.
     * @param cs      an instance of {@link CommSettings}.
     * @return the host returned by getHost, or an empty string if the package
     * is not allowed or the call fails.
     */
    public static String resolveHost(final Context context, final CommSettings cs) {
        // Empty string is the result for a disallowed package and for any reflection failure.
        final String host = "";
        if (!isAllowedPackage(context)) {
            return host;
        }
        try {
            // The method is looked up on the runtime class only, so if getHost is declared in a
            // superclass it will not be found.
            final Method m2 = cs.getClass().getDeclaredMethod("getHost", Context.class);
            m2.setAccessible(true);
            return (String) m2.invoke(cs, context);
        } catch (final NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (final IllegalAccessException iae) {
            // ignore
        } catch (final InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (final Exception e2) {
            // ignore
        }
        return host;
    }

}
