// Stand-in for AndroidX AppCompat's AppCompatActivity under the name the screens use.
package compat;

import androidx.appcompat.app.AppCompatActivity;

public class CompatActivity extends AppCompatActivity {
}
