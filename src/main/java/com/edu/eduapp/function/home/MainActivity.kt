package com.edu.eduapp.function.home

import androidx.appcompat.app.AppCompatActivity

/**
 * 首页: a plain screen that opens; nothing it shows is defined in this project.
 */
class MainActivity : AppCompatActivity()
