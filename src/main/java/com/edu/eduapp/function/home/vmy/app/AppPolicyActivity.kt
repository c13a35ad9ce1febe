package com.edu.eduapp.function.home.vmy.app

import androidx.appcompat.app.AppCompatActivity

/**
 * 隐私政策与用户协议: the first commit opens this screen but defines nothing it shows.
 */
class AppPolicyActivity : AppCompatActivity()
