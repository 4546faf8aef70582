/*
 * Keeps an interstitial ad behind a view that hides itself when asked to show: construction starts
 * loading the ad, and setVisibility(Activity,int) shows it in a style picked by type.
 */
package lib.system.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ad_stir.interstitial.AdstirInterstitial;

public class ViewAdstirAdBig extends FrameLayout
{

	private AdstirInterstitial _interstitial;
	private final String MEDIAID="MEDIA-00000000";
	private int _type=-1;


	public ViewAdstirAdBig(Activity activity)
	{
		super(activity);

		_interstitial = new AdstirInterstitial(MEDIAID,3);
		_interstitial.load();

	}

	@Override
	@Deprecated
	public void setVisibility(int visible)
	{
		
	}
	public void setVisibility(Activity activity,int type)
	{
		super.setVisibility(GONE);
		// Asking again for the current type shows nothing; type 1 then 2 shows twice, and any
		// other value shows none but still becomes the remembered type.
		if(_type != type){
			_type=type;
			if(_type==1){
				_interstitial.showTypeA(activity);
			}
			if(_type==2){
				_interstitial.showTypeC(activity);
			}
		}
	}



	public void destroy(){
		_interstitial = null;
	}
}
