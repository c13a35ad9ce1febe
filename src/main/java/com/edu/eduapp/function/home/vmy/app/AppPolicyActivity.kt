package com.edu.eduapp.function.home.vmy.app

import androidx.appcompat.app.AppCompatActivity

/**
 * 隐私政策与用户协议: a plain screen that opens; nothing it shows is defined in this project.
 */
class AppPolicyActivity : AppCompatActivity()
