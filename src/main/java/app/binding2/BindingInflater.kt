/*
 * Inflates the delete-library dialog binding from the activity's context each time the object is
 * invoked as a function.
 */
package app.binding2

import android.content.Context
import android.view.LayoutInflater
import app.binding.DialogDeleteLibBinding
import base.BaseActivity

class BindingInflater(activity: BaseActivity<*>) : () ->
DialogDeleteLibBinding {
    val context: Context = activity
    override fun invoke(): DialogDeleteLibBinding {
        return DialogDeleteLibBinding.inflate(LayoutInflater.from(context))
    }

}
