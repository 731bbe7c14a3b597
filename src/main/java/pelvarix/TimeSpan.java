/*
 * Holds a start and end value paired with its manager.
 */
package pelvarix;

class TimeSpan
{
	final VideoManager manager;
	int start;
	int end;
	TimeSpan(VideoManager manager, int begin, int over)
	{
		this.manager = manager;
		start = begin;
		end = over;
	}

}
