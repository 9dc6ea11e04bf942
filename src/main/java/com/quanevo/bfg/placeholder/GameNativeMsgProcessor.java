/*
 * Messages are copied out and the list cleared under the lock, then run without it. Posting
 * therefore never waits on a running message, and any message posted while others run waits for
 * the next call.
 */
package com.quanevo.bfg.placeholder;

import java.util.ArrayList;

/**
 * Messages for the engine, posted on the UI thread and run in order on the GL thread.
 */
class GameNativeMsgProcessor
{
    private final ArrayList<Runnable> m_Messages=new ArrayList<Runnable>();

    public synchronized void postMessage(Runnable a_Msg)
    {
        m_Messages.add(a_Msg);
    }

    public void processMessages()
    {
        Runnable[] msgs;
        synchronized(this)
        {
            msgs=m_Messages.toArray(new Runnable[0]);
            m_Messages.clear();
        }

        for(Runnable msg : msgs)
            msg.run();
    }
}
