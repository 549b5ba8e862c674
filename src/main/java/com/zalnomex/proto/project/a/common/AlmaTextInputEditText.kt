package com.zalnomex.proto.project.a.common

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Text field of the app's text input layouts.
 */
class AlmaTextInputEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs)
