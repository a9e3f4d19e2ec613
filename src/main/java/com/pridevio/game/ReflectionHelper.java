/*
 * Lets callers reach Java static members by class and member name and get back a string, mostly a
 * JSON object with isSuccess and res. ReadStaticField reads a declared static field, Execute
 * invokes a public static method after turning a delimited argument string into typed values with
 * Convert, and G lists public method names. Execute2 skips reflection and dispatches a fixed set
 * of names straight to ToolActivity methods. Failures inside ReadStaticField and Execute are
 * caught and returned as isSuccess false with the exception text rather than thrown.
 */
package com.pridevio.game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionHelper {
    public ReflectionHelper() {
    }

    public static String ReadStaticField(String className, String Name, String argsStr) throws JSONException {
        JSONObject result = new JSONObject();
        StringBuffer names = new StringBuffer();

        try {
            Class clazz = Class.forName(className);
            // getDeclaredFields covers only fields declared on this class, not inherited ones;
            // every name seen is collected for the not-found message.
            Field[] fields = clazz.getDeclaredFields();

            for(Field m : fields) {
                names.append(m.getName()).append(";");
                if(m.getName().equals(Name)) {
                    // A null instance works only for static fields; an instance field, an
                    // inaccessible private field or a null value throws, and the catch reports it
                    // as isSuccess false.
                    Object o = m.get(null);
                    result.put("isSuccess", true);
                    result.put("res", o.toString());
                    return result.toString();
                }
            }
        } catch (Exception e) {
            result.put("isSuccess", false);
            result.put("res", e.toString());
            return result.toString();
        }

        result.put("isSuccess", false);
        result.put("res", "not found field." + "field name:" + Name + " we have:" + names.toString());
        return result.toString();
    }

    public static String Execute(String className, String Name, String argsStr) throws JSONException {
        JSONObject result = new JSONObject();
        StringBuffer names = new StringBuffer();

        try {
            Class clazz = Class.forName(className);
            // getMethods returns public methods including inherited ones, in no guaranteed order,
            // so with overloads the first one named Name is the one invoked.
            Method[] methods = clazz.getMethods();

            for(Method m : methods) {
                names.append(m.getName());
                if(m.getName().equals(Name)) {
                    Object[] objects = null;
                    // An empty argsStr leaves objects null, which invoke treats as no arguments.
                    if(argsStr.length() > 0) {
                        // arguments are separated by the literal "*#7370#"
                        String[] argParts = argsStr.split("\\*#7370#");
                        Class[] paramTypes = m.getParameterTypes();
                        objects = new Object[paramTypes.length];

                        for(int i = 0; i < paramTypes.length; ++i) {
                            // There must be at least as many parts as parameters; e.g. an int
                            // parameter with part 42 becomes Integer 42, while too few parts throw
                            // an index error that is reported as failure.
                            objects[i] = Convert(paramTypes[i], argParts[i]);
                        }
                    }

                    // The null receiver means only static methods can succeed; a void method
                    // returns null and leaves res as the empty string.
                    Object o1 = m.invoke(null, objects);
                    result.put("isSuccess", true);
                    result.put("res", "");
                    if(o1 != null) {
                        result.put("res", o1.toString());
                    }

                    return result.toString();
                }

                names.append(";");
            }
        } catch (Exception e) {
            ToolActivity.Logger(e.toString());
            result.put("isSuccess", false);
            result.put("res", e.toString());
            return result.toString();
        }

        result.put("isSuccess", false);
        result.put("res", "not found method." + "method name:" + Name + " we have:" + names.toString());
        return result.toString();
    }

    public static String Execute2(String className, String callHandleName, String argument) {
        ToolActivity.Logger("调用Execute2  funcName:" + callHandleName + "   args:" + argument);
        String str = "";
        // Only GetPackageName and isQQClientAvailableForLua yield a value; every other case, and
        // any unknown name, returns the empty string.
        switch (callHandleName) {
            case "OpenUrlWithBroswer":
                ToolActivity.OpenUrlWithBroswer(argument);
                str = "";
                break;
            case "CopyTextToClipboard":
                ToolActivity.CopyTextToClipboard(argument);
                str = "";
                break;
            case "AddQQQun":
                ToolActivity.AddQQQun(argument);
                str = "";
                break;
            case "GetPackageName":
                str = ToolActivity.GetPackageName();
                break;
            case "OpenSysSetting":
                ToolActivity.OpenSysSetting();
                str = "";
                break;
            case "isQQClientAvailableForLua":
                str = ToolActivity.isQQClientAvailableForLua();
                break;
            case "AddQQFriend":
                ToolActivity.AddQQFriend(argument);
                str = "";
                break;
            default:
                ToolActivity.Logger("阿西吧，" + callHandleName + "找不到，是不是没有注册进Execute2中");
                str = "";
        }
        ToolActivity.Logger("Execute2返回，funcName:" + callHandleName + "  返回值:" + str);
        return str;
    }

    static Object Convert(Class<?> paraType, String value) {
        // Compares by class name, so int and Integer both map to an Integer; any other type,
        // including boolean, gets the raw string, and a non-numeric value for a numeric type
        // throws NumberFormatException.
        String type = paraType.getName();
        if(type.equals(Integer.TYPE.getName()) || type.equals("java.lang.Integer")) {
            return Integer.valueOf(Integer.parseInt(value));
        } else if(type.equals(Long.TYPE.getName()) || type.equals("java.lang.Long")) {
            return Long.valueOf(Long.parseLong(value));
        } else if(type.equals(Float.TYPE.getName()) || type.equals("java.lang.Float")) {
            return Float.valueOf(Float.parseFloat(value));
        } else {
            return type.equals(Double.TYPE.getName()) || type.equals("java.lang.Double")?Double.valueOf(Double.parseDouble(value)):value;
        }
    }

    public static String G(String className) throws ClassNotFoundException {
        String methodNames = "";
        Class clazz = Class.forName(className);
        Method[] methods = clazz.getMethods();

        // Each name is followed by a comma, so methods a and b give a,b, with a trailing comma,
        // and overloads repeat a name.
        for(Method m : methods) {
            methodNames = methodNames + m.getName();
            methodNames = methodNames + ",";
        }

        return methodNames;
    }
}
