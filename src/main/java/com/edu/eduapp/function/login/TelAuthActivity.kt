package com.edu.eduapp.function.login

import androidx.appcompat.app.AppCompatActivity

/**
 * 手机号验证: the first commit opens this screen but defines nothing it shows.
 */
class TelAuthActivity : AppCompatActivity()
