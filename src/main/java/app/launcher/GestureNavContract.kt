package app.launcher

import android.graphics.RectF
import android.os.Bundle
import android.os.Message

/**
 * The system's request for a close-app animation (the gesture_nav_contract_v1 extra): the closing
 * app and the message through which the launcher answers with where the app's icon is.
 */
class GestureNavContract(val componentKey: ComponentKey, val callback: Message) {

    /** Tells the system where the animation ends; the reply goes once, to the callback's replyTo. */
    fun sendEndPosition(position: RectF) {
        val result = Message.obtain()
        // copyFrom takes what, the args and replyTo from the request; its data is then replaced by
        // the icon position.
        result.copyFrom(callback)
        result.data = Bundle().apply { putParcelable("gesture_nav_contract_icon_position", position) }
        // Messenger.send throws RemoteException when the receiving side is gone.
        callback.replyTo.send(result)
    }
}
