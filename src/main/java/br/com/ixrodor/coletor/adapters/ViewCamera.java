package br.com.ixrodor.coletor.adapters;

import androidx.appcompat.app.AppCompatActivity;

// TEMPORARY skeleton, replaced by the camera work
public class ViewCamera extends AppCompatActivity {
}
