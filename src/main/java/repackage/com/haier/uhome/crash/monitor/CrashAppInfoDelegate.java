/*
 * Defines a Binder interface through which one process asks another for app and device facts used
 * in crash monitoring: identifiers, versions, device model, debug and root flags, process name,
 * user id and an InitConfig. Stub is subclassed in the process that holds the data, and its
 * onTransact maps each numeric transaction code to one getter and writes the result into the reply
 * parcel. Proxy runs in the calling process. It writes the interface token, sends the matching
 * code and reads the result back in the same order the Stub wrote it. asInterface returns the
 * local object when caller and implementer share a process, and otherwise wraps the binder in a
 * Proxy.
 */
package repackage.com.haier.uhome.crash.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.galdarix.uhome.crash.monitor.config.InitConfig;

/**
 * Reached through Proxy, each getter is a blocking Binder round trip. A failure on the remote side
 * comes back as an unchecked throw, not as a declared exception.
 */
public interface CrashAppInfoDelegate extends IInterface
{
    /**
     * Bound to transaction code 7 in both Stub and Proxy. Each getter is tied to its Stub case by
     * that number, not by its place in this declaration.
     */
    String getAppId();

    String getAppName();

    /**
     * Travels as code 11 and crosses the process boundary as an int, 1 for true and 0 for false.
     */
    boolean isDebug();

    /**
     * Travels as code 13 and may be null. A leading int flag in the reply tells the reader whether
     * a parcelled config follows.
     */
    InitConfig getInitConfig();

    /**
     * Code 9 on both sides.
     */
    String getChannel();

    /**
     * Code 2 on both sides.
     */
    String getAppVersion();

    /**
     * Code 3 on both sides.
     */
    String getBuildNumber();

    /**
     * Code 5 on both sides.
     */
    String getDeviceModel();

    /**
     * Code 4 on both sides.
     */
    String getOsVersion();

    /**
     * Code 12, sent as an int flag like isDebug.
     */
    boolean isRooted();

    /**
     * Code 1 on both sides.
     */
    String getProcessName();

    /**
     * Code 10 on both sides.
     */
    String getSdkVersion();

    /**
     * Code 8 on both sides.
     */
    String getUserId();

    /**
     * Subclasses supply the thirteen getters, and Stub turns incoming transactions into calls on
     * them. Being a Binder, an instance can be handed to another process, for example from a
     * service's onBind.
     */
    abstract class Stub extends Binder implements CrashAppInfoDelegate
    {
        public Stub()
        {
            // Registers this object under the descriptor. A same-process queryLocalInterface with
            // that descriptor then returns the object itself, so asInterface can skip marshalling.
            attachInterface(this, "com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
        }

        /**
         * Converts a raw binder from a service connection into something callable through this
         * interface.
         */
        public static CrashAppInfoDelegate asInterface(IBinder binder)
        {
            // A null binder gives null, so callers must check before use.
            if (binder == null)
            {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");

            // The instanceof check keeps the cast from failing if some other IInterface was
            // registered under the same descriptor; in that case the code falls through to a
            // Proxy.
            if ((localInterface != null) && ((localInterface instanceof CrashAppInfoDelegate)))
            {
                return (CrashAppInfoDelegate)localInterface;
            }
            // A new Proxy is built on every call for a remote binder; nothing here caches it.
            return new Proxy(binder);
        }

        /**
         * Returns the static fallback shared by all proxies. It stays null until something assigns
         * Proxy.defaultImpl, and nothing in this interface does.
         */
        public static CrashAppInfoDelegate getDefaultImpl()
        {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            // On the implementing side the Stub is its own binder.
            return this;
        }

        /**
         * Runs on a Binder thread in the implementing process for each incoming call. Returning
         * true tells the framework the code was handled; for any other code Binder's own result is
         * passed back. Getter implementations can therefore be called from several threads at
         * once.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        {
            try
            {
                // Codes 1 to 13 must stay in step with the numbers each Proxy method passes to
                // transact. Renumbering one side alone would route calls to the wrong getter.
                switch (code)
                {
                default:
                    // Unknown codes go to Binder's default handling, which decides the return
                    // value for codes this interface does not define.
                    return super.onTransact(code, data, reply, flags);
                case 1:
                    // Checks that the caller wrote this interface's token first. A mismatch throws
                    // SecurityException before any getter runs.
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String processName = getProcessName();
                    // The no-exception header has to come before the value, because the Proxy's
                    // readException consumes it first. Swapping the two writes would make the
                    // Proxy misread the string.
                    reply.writeNoException();
                    // A null String is encoded by writeString and comes back as null from
                    // readString, so a getter returning null is carried as-is.
                    reply.writeString(processName);
                    return true;
                case 2:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String appVersion = getAppVersion();
                    reply.writeNoException();
                    reply.writeString(appVersion);
                    return true;
                case 3:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String buildNumber = getBuildNumber();
                    reply.writeNoException();
                    reply.writeString(buildNumber);
                    return true;
                case 4:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String osVersion = getOsVersion();
                    reply.writeNoException();
                    reply.writeString(osVersion);
                    return true;
                case 5:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String deviceModel = getDeviceModel();
                    reply.writeNoException();
                    reply.writeString(deviceModel);
                    return true;
                case 6:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String appName = getAppName();
                    reply.writeNoException();
                    reply.writeString(appName);
                    return true;
                case 7:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String appId = getAppId();
                    reply.writeNoException();
                    reply.writeString(appId);
                    return true;
                case 8:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String userId = getUserId();
                    reply.writeNoException();
                    reply.writeString(userId);
                    return true;
                case 9:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String channel = getChannel();
                    reply.writeNoException();
                    reply.writeString(channel);
                    return true;
                case 10:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String sdkVersion = getSdkVersion();
                    reply.writeNoException();
                    reply.writeString(sdkVersion);
                    return true;
                case 11:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean debug = isDebug();
                    reply.writeNoException();
                    // Booleans are marshalled as ints, and the Proxy treats any nonzero value as
                    // true.
                    reply.writeInt((debug) ? 1 : 0);
                    return true;
                case 12:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean rooted = isRooted();
                    reply.writeNoException();
                    reply.writeInt((rooted) ? 1 : 0);
                    return true;
                case 13:
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    InitConfig initConfig = getInitConfig();
                    reply.writeNoException();
                    // The 1/0 presence flag lets a null config round-trip: the Proxy sees 0 and
                    // returns null without touching InitConfig.CREATOR.
                    if (initConfig != null)
                    {
                        reply.writeInt(1);
                        // The config is written as a return value into the reply.
                        initConfig.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    // Unlike the other cases this one breaks out of the switch, reaching the
                    // shared return true after the try block.
                    break;
                // interface transaction: reply with the descriptor
                case 1598968902:
                    reply.writeString("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                }
            }
            catch (Throwable thrown)
            {
                // Any Throwable, including checked ones such as RemoteException, is rethrown
                // unchanged. sneakyThrow never returns normally, and its return type only lets the
                // throw statement compile as the end of the path.
                throw sneakyThrow(thrown);
            }


            // Reached only by code 13 and the interface-descriptor code; every other handled case
            // returns earlier.
            return true;
        }

        // Rethrows checked exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
        {
            // Because T is erased, this cast does no runtime check, so the original Throwable
            // escapes as-is without being wrapped.
            throw (T) thrown;
        }

        public static class Proxy
                implements CrashAppInfoDelegate
        {
            /**
             * Static and public, so one assignment affects every Proxy instance. It is consulted
             * only when transact reports the code was not handled.
             */
            public static CrashAppInfoDelegate defaultImpl;
            /**
             * The remote binder every call goes through. Once set in the constructor, no method
             * here changes it.
             */
            public IBinder remote;

            public Proxy(IBinder binder)
            {
                remote = binder;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder, not the proxy, so asInterface on it in another place
                // would build a fresh Proxy.
                return remote;
            }

            @Override
            public String getAppId()
            {
                try
                {
                    // Both parcels come from Android's parcel pool and must go back through
                    // recycle. The finally block below makes sure of that on every exit path.
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        // The token has to be the first thing written; the Stub's enforceInterface
                        // reads it before anything else.
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Flags 0 makes this a synchronous call that waits for the reply. A false
                        // result means the remote did not handle code 7, and the call is then
                        // redirected to defaultImpl when one is set.
                        if (!remote.transact(7,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getAppId();
                        }
                        // If the remote side wrote an exception instead of the no-exception
                        // header, readException rethrows it here in the caller's thread. Otherwise
                        // it skips the header so the next read lands on the string.
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        // Recycling happens after the return value has already been read, so the
                        // returned String does not depend on the recycled parcel.
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    // Same passthrough as in the Stub: remote failures and RemoteException reach
                    // the caller unchecked.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getAppName()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 6 pairs with the Stub case that calls getAppName.
                        if (!remote.transact(6,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getAppName();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public boolean isDebug()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 11 pairs with the Stub case that writes isDebug as an int.
                        if (!remote.transact(11,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().isDebug();
                        }
                        retParcel.readException();
                        // Decodes the Stub's 1/0 int, reading any nonzero value as true.
                        return retParcel.readInt() != 0;
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public InitConfig getInitConfig()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 13 pairs with the Stub case that writes the presence flag and the
                        // config.
                        if (!remote.transact(13,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getInitConfig();
                        }
                        retParcel.readException();
                        // The flag is read first. Only if it is nonzero does CREATOR read the
                        // config from the rest of the reply; a flag of 0 gives null.
                        return retParcel.readInt() != 0 ? InitConfig.CREATOR.createFromParcel(retParcel) : null;
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getChannel()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 9 pairs with the Stub case that calls getChannel.
                        if (!remote.transact(9,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getChannel();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getAppVersion()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 2 pairs with the Stub case that calls getAppVersion.
                        if (!remote.transact(2,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getAppVersion();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getBuildNumber()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 3 pairs with the Stub case that calls getBuildNumber.
                        if (!remote.transact(3,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getBuildNumber();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getDeviceModel()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 5 pairs with the Stub case that calls getDeviceModel.
                        if (!remote.transact(5,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getDeviceModel();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getOsVersion()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 4 pairs with the Stub case that calls getOsVersion.
                        if (!remote.transact(4,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getOsVersion();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public boolean isRooted()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 12 pairs with the Stub case that writes isRooted as an int.
                        if (!remote.transact(12,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().isRooted();
                        }
                        retParcel.readException();
                        // Decoded like isDebug, with any nonzero value meaning true.
                        return retParcel.readInt() != 0;
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getProcessName()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 1 pairs with the Stub case that calls getProcessName.
                        if (!remote.transact(1,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getProcessName();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getSdkVersion()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 10 pairs with the Stub case that calls getSdkVersion.
                        if (!remote.transact(10,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getSdkVersion();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public String getUserId()
            {
                try
                {
                    Parcel parcel = Parcel.obtain();
                    Parcel retParcel = Parcel.obtain();
                    try
                    {
                        parcel.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                        // Code 8 pairs with the Stub case that calls getUserId.
                        if (!remote.transact(8,parcel,retParcel,0) && getDefaultImpl() != null)
                        {
                            return getDefaultImpl().getUserId();
                        }
                        retParcel.readException();
                        return retParcel.readString();
                    }
                    finally
                    {
                        retParcel.recycle();
                        parcel.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }
        }
    }

}
