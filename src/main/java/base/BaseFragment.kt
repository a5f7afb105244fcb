package base

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * The fragments' counterpart of BaseActivity: binding is set from getViewBinding when the view is
 * created, then initData, initView, initListener and observable run in that order.
 */
abstract class BaseFragment<B : ViewBinding> : Fragment() {

    lateinit var binding: B

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun initData() {}
    open fun initView() {}
    open fun initListener() {}
    open fun observable() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        initListener()
        observable()
    }

    fun toast(msg: String?) {
        if (!TextUtils.isEmpty(msg) && context != null)
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Counts through millis in 1% steps, handing onTick the percent as text and number, then calls
     * onFinish: the progress shown while a download has no size to report.
     */
    fun showCountTimer(millis: Long, onTick: (String, Int) -> Unit, onFinish: () -> Unit): CountDownTimer =
        object : CountDownTimer(millis, millis / 100) {
            override fun onTick(millisUntilFinished: Long) {
                val percent = ((millis - millisUntilFinished) * 100 / millis).toInt()
                onTick("$percent%", percent)
            }

            override fun onFinish() = onFinish()
        }.start()
}
