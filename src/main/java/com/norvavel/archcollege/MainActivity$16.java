/*
 * Runnable that, when run, resets the activity's mTimes counter to zero.
 */
package com.norvavel.archcollege;

class MainActivity$16 implements Runnable
{
    final MainActivity this$0;

    MainActivity$16(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void run() {
        this.this$0.mTimes = 0;
    }
}
