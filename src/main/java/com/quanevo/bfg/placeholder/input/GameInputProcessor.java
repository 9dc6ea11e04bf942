/*
 * Each event is wrapped in a Runnable that calls GameCoreLib only when run. addEvent takes the
 * shared lock, so a UI thread adding an event waits while the renderer holds the lock for a frame,
 * and events run in the order they were added.
 */
package com.quanevo.bfg.placeholder.input;

import com.quanevo.bfg.placeholder.GameCoreLib;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Touch and key events queued on the UI thread and handed to the engine in order on the GL thread.
 * The same lock guards the queue and, taken by the renderer, a whole frame.
 */
public class GameInputProcessor
{
    private final ReentrantLock m_Lock=new ReentrantLock();
    private final ArrayList<Runnable> m_Events=new ArrayList<Runnable>();

    public void addTouchEvent(final int a_nAction, final float a_fX, final float a_fY)
    {
        addEvent(new Runnable()
        {
            public void run()
            {
                GameCoreLib.onTouch(a_nAction, a_fX, a_fY);
            }
        });
    }

    public void addKeyEvent(final int a_nAction, final int a_nKeyCode, final int a_nUnicodeChar)
    {
        addEvent(new Runnable()
        {
            public void run()
            {
                GameCoreLib.onKey(a_nAction, a_nKeyCode, a_nUnicodeChar);
            }
        });
    }

    private void addEvent(Runnable a_Event)
    {
        lockForceInput();
        try
        {
            m_Events.add(a_Event);
        }finally
        {
            unlockForceInput();
        }
    }

    /** Called by the renderer while it holds the lock. */
    public void processInputEvents()
    {
        // No adder can get in while the caller holds the lock, so clearing after the loop loses
        // nothing. Without the lock, a concurrent add could throw ConcurrentModificationException
        // or be cleared without running.
        for(Runnable event : m_Events)
            event.run();
        m_Events.clear();
    }

    public void lockForceInput()
    {
        m_Lock.lock();
    }

    public void unlockForceInput()
    {
        // ReentrantLock.unlock throws IllegalMonitorStateException on a thread that does not hold
        // the lock, so each unlock must pair with a lock on the same thread.
        m_Lock.unlock();
    }
}
