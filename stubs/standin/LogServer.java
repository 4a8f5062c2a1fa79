// Plain stand-in for the log server (none can be had here): serves ::LogSpace::ClientLogServer as
// identity Log.ClientLogServer on 127.0.0.1 port 12005 over the Ice replacement. log and logDetail
// receive zlib data (logDetail's record is zero-padded): it inflates it and appends the text to a
// file; logFatal and usrReport append their text fields. The app finds it as logserver.example,
// which the hosts file maps to 127.0.0.1. Start: standin.LogServer.start(file); stop().
package standin;

import LogSpace.FatalLogInfo;
import LogSpace.UsrReportInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class LogServer extends LogSpace._ClientLogServerDisp
{
    public static final int PORT = 12005;
    private static LogServer sRunning;
    private final Ice.Communicator mIc = Ice.Util.initialize();
    private volatile File mFile;

    // Starts the server once per process; a later call only changes the file it appends to.
    public static synchronized LogServer start(File file)
    {
        if(sRunning == null) sRunning = new LogServer();
        sRunning.mFile = file;
        return sRunning;
    }

    public void stop()
    {
        mIc.destroy();
        synchronized(LogServer.class) { sRunning = null; }
    }

    private LogServer()
    {
        Ice.ObjectAdapter a = mIc.createObjectAdapterWithEndpoints("Log", "tcp -h 127.0.0.1 -p " + PORT);
        a.add(this, mIc.stringToIdentity("Log.ClientLogServer"));
        a.activate();
    }

    @Override
    public void log(byte[] logInfo, Ice.Current current)
    {
        append("log", inflate(logInfo));
    }

    @Override
    public void logDetail(int conferenceID, String filename, byte[] content, Ice.Current current)
    {
        append("logDetail conferenceID:" + conferenceID + " file:" + filename, inflate(content));
    }

    @Override
    public void logFatal(FatalLogInfo logInfo, Ice.Current current)
    {
        append("logFatal " + logInfo.client + " " + logInfo.clientIP + " " + logInfo.logDate + " version:" + logInfo.version, logInfo.content);
    }

    @Override
    public void usrReport(UsrReportInfo reportInfo, Ice.Current current)
    {
        append("usrReport " + reportInfo.client + " " + reportInfo.clientIP + " " + reportInfo.reportDate + " contact:" + reportInfo.contact, reportInfo.content);
    }

    // Inflates one zlib stream; bytes after its end (padding) are ignored.
    static String inflate(byte[] data)
    {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try
        {
            while(!inflater.finished() && !inflater.needsInput())
            {
                int n = inflater.inflate(buf);
                if(n == 0 && inflater.needsDictionary()) break;
                out.write(buf, 0, n);
            }
        }
        catch(DataFormatException e)
        {
            return "(not zlib data, " + data.length + " bytes)";
        }
        finally
        {
            inflater.end();
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    private synchronized void append(String head, String text)
    {
        try(FileOutputStream out = new FileOutputStream(mFile, true))
        {
            out.write(("==== " + head + "\n" + text + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        catch(IOException e)
        {
            throw new Ice.UnknownException(e.toString());
        }
    }
}
