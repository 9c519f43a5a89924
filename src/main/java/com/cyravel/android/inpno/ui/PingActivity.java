/*
 * Runs the system ping command against an address the user types and streams its output into a
 * text view. A click starts a background thread. tryStartPing and the flag reset at the end of
 * that thread share the activity's monitor, so a click while a ping is running does nothing. The
 * thread starts ping and reads its standard output line by line, posting each line through
 * appendResult after startPing has replaced the earlier text with a start message.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingActivity extends BaseActivity
{
    private TextView mPingResult;
    private EditText mPingIP;
    /**
     * True while a ping thread is running; it is read and written only while holding the
     * activity's lock.
     */
    private boolean flag_ping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        mPingIP = findViewById(R.id.ping_ip);
        mPingResult = findViewById(R.id.ping_result);
        findViewById(R.id.ping_func).setOnClickListener(new OnClickEffectiveListener()
        {
            @Override
            public void onClickEffective(View v) {
                ping();
            }
        });
    }

    private void ping() {
        // The work runs off the main thread because readLine and waitFor block until ping ends,
        // which can take up to its five-second deadline.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                if(tryStartPing())
                {
                    Process proc = null;
                    BufferedReader mPingReader = null;
                    String ip = mPingIP.getText().toString();

                    if(TextUtils.isEmpty(ip))
                    {
                        // An empty field falls back to the ping_hint string's value as the target.
                        ip = getString(R.string.ping_hint);
                    }
                    startPing(ip);
                    // Sends at most five echo requests (-c 5) within a five-second overall
                    // deadline (-w 5). The -- ends option parsing, so input that begins with a
                    // dash is taken as the host and not as a flag. Only this argument is trimmed;
                    // the messages show ip as typed.
                    String[] ping_info = {"ping", "-c", "5", "-w", "5", "--", ip.trim()};
                    try
                    {
                        proc = Runtime.getRuntime().exec(ping_info);
                        if(proc != null)
                        {
                            mPingReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                            String pingResult = null;
                            // Each non-null line is appended. A null line marks the end of output,
                            // and only after that does waitFor collect the exit status.
                            do
                            {
                                try
                                {
                                    if((pingResult = mPingReader.readLine()) != null)
                                    {
                                        appendResult(pingResult);
                                    }
                                }
                                catch(IOException e)
                                {
                                    e.printStackTrace();
                                }
                            } while(pingResult != null);
                            int status = proc.waitFor();
                            // A non-zero exit adds the ping_unknown message, formatted with ip,
                            // after whatever raw output was already shown.
                            if(status != 0)
                            {
                                appendResult(getString(R.string.ping_unknown, ip));
                            }
                        }

                    }
                    catch(IOException e) {
                        e.printStackTrace();
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // The process is destroyed and the reader closed on every path, including
                        // after an IOException from exec or an interrupted waitFor.
                        if(proc != null)
                        {
                            proc.destroy();
                        }
                        if(mPingReader != null)
                        {
                            try
                            {
                                mPingReader.close();
                            }
                            catch(IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This locks the same monitor as the synchronized tryStartPing, so the next
                    // click's check sees the cleared flag.
                    synchronized(PingActivity.this)
                    {
                        flag_ping = false;
                    }
                }
            }
        }).start();
    }

    private synchronized boolean tryStartPing() {
        if(flag_ping)
        {
            return false;
        }
        flag_ping = true;
        return true;
    }

    /**
     * Replaces the whole result text, so output from an earlier ping is cleared before the new
     * lines arrive.
     */
    private void startPing(final String ip) {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                mPingResult.setText(getString(R.string.ping_start, ip));
            }
        });
    }

    /**
     * Each line gets a newline prefix so it lands on its own row below the start message. It is
     * posted through runOnUiThread because its callers run on the worker thread.
     */
    private void appendResult(final String result) {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                mPingResult.append("\n" + result);
            }
        });
    }
}
