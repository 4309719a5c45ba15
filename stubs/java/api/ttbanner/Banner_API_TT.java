// Stand-in for the ad SDK's banner API (not served).
package api.ttbanner;

public class Banner_API_TT {

    public interface TTBannerListener {
        void onError(int code, String message);

        void onLoad(int type);

        void onRenderSuccess();

        void onRenderFail(String message, int code);

        void onObClicked(int type);

        void onObShow(int type);
    }
}
