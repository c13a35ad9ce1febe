package com.edu.eduapp.function.login

import androidx.appcompat.app.AppCompatActivity

/**
 * 手机号验证: a plain screen that opens; nothing it shows is defined in this project.
 */
class TelAuthActivity : AppCompatActivity()
