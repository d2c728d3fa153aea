/*
 * Captures a target and two arguments so that one of two static calls runs when this Runnable is
 * executed. The arguments are stored as Object and cast only at run time, so their types must
 * match the chosen branch or run throws ClassCastException.
 */
package unnamed;

import com.ironsource.mediationsdk.AbstractAdapter;

import java.util.List;

public final class RunnableTask implements Runnable
{
	public RunnableTask(Object outerInstance, Object field1, Object field2, int switcher)
	{
		this.switcher = switcher;
		this.outerInstance = outerInstance;
		this.field1 = field1;
		this.field2 = field2;
	}
	
	public final int switcher;
	public final Object outerInstance;
	public final Object field1;
	public final Object field2;
	
	// Runs one of two deferred SDK calls, selected by switcher
	@Override
	public final void run()
	{
		switch (switcher)
		{
			case 0:
				com.ironsource.mediationsdk.c.f((AbstractAdapter) outerInstance, (String) field1, (List) field2);
				return;
			// Any switcher other than 0 lands here, and field2 is passed without a cast.
			default:
				com.applovin.impl.sdk.o.a((com.applovin.impl.sdk.o) outerInstance, (Long) field1, field2);
				return;
		}
	}
}
