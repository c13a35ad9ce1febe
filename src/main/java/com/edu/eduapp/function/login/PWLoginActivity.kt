package com.edu.eduapp.function.login

import androidx.appcompat.app.AppCompatActivity

/**
 * 密码登录: a plain screen that opens; nothing it shows is defined in this project.
 */
class PWLoginActivity : AppCompatActivity()
