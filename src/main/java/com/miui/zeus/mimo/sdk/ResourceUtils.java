/*
 * Resolves resource ids and int-array fields of the running app by name at run time. Each typed
 * getter only fixes the resource type string that it passes to lookupId.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

import mimo_1011.text.crypto.StringDecryptor;

public class ResourceUtils
{
    /**
     * Searches the application context's own package; Resources.getIdentifier returns 0 when no
     * such resource exists.
     */
    public static int lookupId(String resType, String identifier)
    {
        Context context = SdkContext.getAppContext();
        Resources resources = context.getResources();
        return resources.getIdentifier(identifier, resType, context.getPackageName());
    }

    public static int getIdOfFirstType(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    public static int getIdOfSecondType(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    public static int getIdOfThirdType(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    public static int getLayoutId(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    public static int getViewId(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    public static int getIdOfSixthType(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    public static int getIdOfSeventhType(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    public static int getIdOfEighthType(String identifier)
    {
        return lookupId(StringDecryptor.decrypt(new byte[]{}, ""), identifier);
    }

    /**
     * Loads the class named by the package name plus a fixed suffix, and returns the value of the
     * first public field whose name equals resName. A missing class or field, a non-static field,
     * a null resName or a value that is not an int array all end in an empty array rather than an
     * exception.
     */
    public static int[] getResourceArray(Context context, String resName)
    {
        try
        {
            Class<?> resourceClass = Class.forName(context.getPackageName() + StringDecryptor.decrypt(new byte[]{}, ""));
            for (Field field : resourceClass.getFields()) {
                if (TextUtils.equals(field.getName(), resName)) {
                    return (int[])field.get(null);
                }
            }
        }
        catch (Throwable t) {}
        return new int[0];
    }
}
