package core

import androidx.appcompat.app.AppCompatActivity

/** The base of screens that carry their own toolbar. */
open class BaseActivity : AppCompatActivity()
