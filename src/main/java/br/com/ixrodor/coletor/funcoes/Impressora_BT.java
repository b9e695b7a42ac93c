package br.com.ixrodor.coletor.funcoes;

import androidx.appcompat.app.AppCompatActivity;

// TEMPORARY skeleton, replaced by the printer work
public class Impressora_BT extends AppCompatActivity {
}
