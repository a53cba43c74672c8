// Stand-in for AndroidX AppCompat's AppCompatActivity under the name the game screen uses.
package base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
