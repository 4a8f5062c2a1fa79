/*
 * Hands each ClientLogServer operation straight to a servant object through an IceInternal.Direct,
 * passing the arguments by reference with no stream marshalling. Every method fills an Ice.Current
 * with the operation name, Normal mode and the caller's context, then wraps the servant call in a
 * Direct. It then dispatches that Direct and translates the outcome. All four methods share this
 * shape and differ only in the operation name and the arguments they forward. Ice system
 * exceptions pass through unchanged, while any other Throwable is passed to
 * LocalExceptionWrapper.throwWrapper.
 */
package LogSpace;

import Ice._ObjectDelD;

public final class _ClientLogServerDelD extends _ObjectDelD implements _ClientLogServerDel
{
    /**
     * Parameters are final because the anonymous Direct below captures them. The servant receives
     * the very same byte array, so any change it makes is visible to the caller.
     */
    public void log(final byte[] logInfo, java.util.Map<java.lang.String, java.lang.String> __ctx)
            throws IceInternal.LocalExceptionWrapper
    {
        final Ice.Current __current = new Ice.Current();
        // The operation name recorded here is what OperationNotExistException reports if the
        // target is not a ClientLogServer.
        __initCurrent(__current, "log", Ice.OperationMode.Normal, __ctx);
        try
        {
            IceInternal.Direct __direct = new IceInternal.Direct(__current)
            {
                public Ice.DispatchStatus run(Ice.Object __obj)
                {
                    ClientLogServer __servant = null;
                    try
                    {
                        // A servant of another type does not implement this operation, so the
                        // failed cast becomes OperationNotExistException carrying the identity,
                        // facet and operation name.
                        __servant = (ClientLogServer)__obj;
                    }
                    catch(ClassCastException ex)
                    {
                        throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
                    }
                    __servant.log(logInfo, __current);
                    return Ice.DispatchStatus.DispatchOK;
                }
            };
            try
            {
                // __collocDispatch on the servant held by the Direct runs the request and returns
                // a status. A user exception comes back as a status, so it must be raised here
                // through throwUserException.
                Ice.DispatchStatus __status = __direct.servant().__collocDispatch(__direct);
                if(__status == Ice.DispatchStatus.DispatchUserException)
                {
                    __direct.throwUserException();
                }

                // This is checked only with assertions enabled. Any status other than OK or user
                // exception then fails here; with assertions off it passes silently.
                assert __status == Ice.DispatchStatus.DispatchOK;
            }
            finally
            {
                // destroy runs in finally, so the Direct is released on success and on every
                // exception path.
                __direct.destroy();
            }

            return;
        }
        catch(Ice.SystemException ex)
        {
            throw ex;
        }
        catch(java.lang.Throwable ex)
        {
            IceInternal.LocalExceptionWrapper.throwWrapper(ex);
        }
    }

    /**
     * This uses the same dispatch as log, forwarding the conference number, file name and content
     * bytes, all final so the Direct can capture them.
     */
    public void logDetail(final int conferenceID, final String filename, final byte[] content, java.util.Map<java.lang.String, java.lang.String> __ctx)
            throws IceInternal.LocalExceptionWrapper
    {
        final Ice.Current __current = new Ice.Current();
        __initCurrent(__current, "logDetail", Ice.OperationMode.Normal, __ctx);
        try
        {
            IceInternal.Direct __direct = new IceInternal.Direct(__current)
            {
                public Ice.DispatchStatus run(Ice.Object __obj)
                {
                    ClientLogServer __servant = null;
                    try
                    {
                        __servant = (ClientLogServer)__obj;
                    }
                    catch(ClassCastException ex)
                    {
                        throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
                    }
                    __servant.logDetail(conferenceID, filename, content, __current);
                    return Ice.DispatchStatus.DispatchOK;
                }
            };
            try
            {
                Ice.DispatchStatus __status = __direct.servant().__collocDispatch(__direct);
                if(__status == Ice.DispatchStatus.DispatchUserException)
                {
                    __direct.throwUserException();
                }

                assert __status == Ice.DispatchStatus.DispatchOK;
            }
            finally
            {
                __direct.destroy();
            }

            return;
        }
        catch(Ice.SystemException ex)
        {
            throw ex;
        }
        catch(java.lang.Throwable ex)
        {
            IceInternal.LocalExceptionWrapper.throwWrapper(ex);
        }
    }

    /**
     * The servant receives the caller's FatalLogInfo object itself, not a copy, so fields it
     * changes are seen by the caller.
     */
    public void logFatal(final FatalLogInfo logInfo, java.util.Map<java.lang.String, java.lang.String> __ctx)
            throws IceInternal.LocalExceptionWrapper
    {
        final Ice.Current __current = new Ice.Current();
        __initCurrent(__current, "logFatal", Ice.OperationMode.Normal, __ctx);
        try
        {
            IceInternal.Direct __direct = new IceInternal.Direct(__current)
            {
                public Ice.DispatchStatus run(Ice.Object __obj)
                {
                    ClientLogServer __servant = null;
                    try
                    {
                        __servant = (ClientLogServer)__obj;
                    }
                    catch(ClassCastException ex)
                    {
                        throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
                    }
                    __servant.logFatal(logInfo, __current);
                    return Ice.DispatchStatus.DispatchOK;
                }
            };
            try
            {
                Ice.DispatchStatus __status = __direct.servant().__collocDispatch(__direct);
                if(__status == Ice.DispatchStatus.DispatchUserException)
                {
                    __direct.throwUserException();
                }

                assert __status == Ice.DispatchStatus.DispatchOK;
            }
            finally
            {
                __direct.destroy();
            }

            return;
        }
        catch(Ice.SystemException ex)
        {
            throw ex;
        }
        catch(java.lang.Throwable ex)
        {
            IceInternal.LocalExceptionWrapper.throwWrapper(ex);
        }
    }

    /**
     * Like logFatal, this hands the caller's UsrReportInfo object straight to the servant;
     * dispatch and exception handling match log.
     */
    public void usrReport(final UsrReportInfo reportInfo, java.util.Map<java.lang.String, java.lang.String> __ctx)
            throws IceInternal.LocalExceptionWrapper
    {
        final Ice.Current __current = new Ice.Current();
        __initCurrent(__current, "usrReport", Ice.OperationMode.Normal, __ctx);
        try
        {
            IceInternal.Direct __direct = new IceInternal.Direct(__current)
            {
                public Ice.DispatchStatus run(Ice.Object __obj)
                {
                    ClientLogServer __servant = null;
                    try
                    {
                        __servant = (ClientLogServer)__obj;
                    }
                    catch(ClassCastException ex)
                    {
                        throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
                    }
                    __servant.usrReport(reportInfo, __current);
                    return Ice.DispatchStatus.DispatchOK;
                }
            };
            try
            {
                Ice.DispatchStatus __status = __direct.servant().__collocDispatch(__direct);
                if(__status == Ice.DispatchStatus.DispatchUserException)
                {
                    __direct.throwUserException();
                }

                assert __status == Ice.DispatchStatus.DispatchOK;
            }
            finally
            {
                __direct.destroy();
            }

            return;
        }
        catch(Ice.SystemException ex)
        {
            throw ex;
        }
        catch(java.lang.Throwable ex)
        {
            IceInternal.LocalExceptionWrapper.throwWrapper(ex);
        }
    }
}
