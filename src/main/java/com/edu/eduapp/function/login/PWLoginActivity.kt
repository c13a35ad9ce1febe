package com.edu.eduapp.function.login

import androidx.appcompat.app.AppCompatActivity

/**
 * 密码登录: the first commit opens this screen but defines nothing it shows.
 */
class PWLoginActivity : AppCompatActivity()
