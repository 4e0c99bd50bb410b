/*
 * Checks whether a local HTTP endpoint at the given host and port answers a known probe. The probe
 * URL is formatted from host, port and a token. probeServer reads from that URL and compares the
 * first bytes with an expected reply, and writeResponse writes that same reply to a socket.
 * probeWithRetries runs probeServer through PingTask on a single-thread executor, with a timeout
 * for each attempt.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mimo_1011.text.crypto.StringDecryptor;

public class HttpProxyChecker
{
    private static final String PROBE_TOKEN = StringDecryptor.decrypt(new byte[]{}, "");
    private static final String PROBE_RESPONSE = StringDecryptor.decrypt(new byte[]{}, "");
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String host;
    private final int port;

    public HttpProxyChecker(String host, int port)
    {
        this.host = ValidationUtils.checkNotNull(host);
        this.port = port;
    }

    private String buildProbeUrl()
    {
        Object[] args = new Object[3];
        args[0] = this.host;
        args[1] = Integer.valueOf(this.port);
        args[2] = PROBE_TOKEN;
        return String.format(Locale.US, StringDecryptor.decrypt(new byte[]{}, ""), args);
    }

    /**
     * Allocates a buffer the size of the expected reply, fills it with one read from offset 0 and
     * compares the two byte for byte. Any exception while opening or reading counts as a miss, and
     * the source is closed in every case.
     */
    private boolean probeServer()
            throws ProxyCacheException
    {
        String url = buildProbeUrl();
        UrlDataSource source = new UrlDataSource(url);
        try
        {
            byte[] expected = PROBE_RESPONSE.getBytes();
            source.open(0L);
            byte[] actual = new byte[expected.length];
            source.read(actual);
            return Arrays.equals(expected, actual);
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            source.close();
        }
    }

    /**
     * Asks the default proxy selector which proxies apply to the probe URL; a malformed URL is
     * rethrown as an unchecked exception.
     */
    private List<Proxy> selectProxies()
    {
    try
    {
    URI uri = new URI(buildProbeUrl());
    return ProxySelector.getDefault().select(uri);
    }
    catch (URISyntaxException e)
    {
    throw new IllegalStateException(e);
    }
    }

    /**
     * True only for the exact probe token; a null key gives false.
     */
    public boolean matchesKey(String key)
    {
        return PROBE_TOKEN.equals(key);
    }

    /**
     * Each attempt waits at most timeoutMillis for a PingTask, and the wait doubles after a failed
     * attempt: with 3 attempts and 70 ms, the waits are 70, 140 and 280 ms, up to 490 ms in all.
     * Timeouts and task exceptions are swallowed. A timed-out task is not cancelled, so on the
     * single-thread executor the next attempt queues behind it.
     */
    public boolean probeWithRetries(int maxAttempts, int timeoutMillis)
    {
        ValidationUtils.checkArgument(maxAttempts >= 1);
        ValidationUtils.checkArgument(timeoutMillis > 0);
        int i = 0;
        while (i < maxAttempts)
        {
            try
            {
                boolean pinged = this.executor.submit(new PingTask()).get(timeoutMillis, TimeUnit.MILLISECONDS);
                if (pinged){
                    return true;
                }
            }
            catch (Exception ignored){}
            i++;
            timeoutMillis *= 2;
        }
        return false;
    }

    public void writeResponse(Socket socket)
            throws IOException
    {
        OutputStream out = socket.getOutputStream();
        out.write(StringDecryptor.decrypt(new byte[]{}, "").getBytes());
        out.write(PROBE_RESPONSE.getBytes());
    }

    public class PingTask
            implements Callable<Boolean>
    {
        private PingTask() {}

        @Override
        public Boolean call()
                throws Exception
        {
            return Boolean.valueOf(HttpProxyChecker.callProbe(HttpProxyChecker.this));
        }
    }
    public static boolean callProbe(HttpProxyChecker checker) throws ProxyCacheException {
        return checker.probeServer();
    }
}
