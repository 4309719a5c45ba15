// Stand-in for the ad SDK's full-screen video API (not served).
package api.ttfullvideo;

public class FullVideo_API_TT {

    public interface TTFullVideoListener {
        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onSkippedVideo();

        void onVideoComplete();

        void onError(int code, String message);
    }
}
