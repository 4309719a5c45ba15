/*
 * Groups the splash screen's view, model and presenter contracts as nested types. A view supplies
 * a Context and receives display calls: an image, another SDK's flag, download or open targets
 * keyed by index and id, and errors. A model fetches a response for a URL, channel, package and
 * version through an HttpCallBack, and can save and read a JSON cache.
 */
package com.vallelia.news.splashlibrary.contract

import android.content.Context
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.HttpCallBack

interface SplashContract
{
    interface  BaseSplashView{
        val context:Context
        fun showOtherSDK(flag:String)

        fun showImg(url: String,id:String)

        fun setDownloadClick(
            fileUrl: String,
            titleName: String,
            packageName: String,
            iconUrl: String,
            index: Int,
            id: String
        )

        fun setOpenClick(url: String, index: Int, id: String)

        fun onError(msg:String)

    }

    abstract class  BaseSplashModel()
    {
        abstract fun getResponse(
            context: Context,
            url: String,
            channel: String,
            packageName: String,
            version: String,
            callback: HttpCallBack
        )

        abstract fun saveCache(context: Context,json: String):Boolean

        abstract fun getCache(context: Context): BeanResponse?

        abstract fun DBClose()

        abstract fun cancelRequest()
    }

    abstract class BaseSplashPresenter()
    {
        /**
         * onDetach takes no argument, so an implementation keeps the attached view until then.
         */
        abstract fun onAttach(viewBase: BaseSplashView)

        abstract fun getResponse()

        abstract fun SDKFail()

        abstract fun onDetach()
    }
}
