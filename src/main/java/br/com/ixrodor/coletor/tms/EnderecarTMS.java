/*
 * Assigns a storage position to a pallet. The pallet label is read by scanner or, on devices whose
 * "sSistemaColetor" is "0", by camera. Each text change is tested with VerificaCodigoBarras, and a
 * match sends the label to the server for checking. Status "OK" opens EnderecarTMS01 for the
 * destination position. Status "ENDERECADO" asks first whether to address the pallet again.
 * EnderecarTMS01's result code becomes this activity's own result.
 */
package br.com.ixrodor.coletor.tms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class EnderecarTMS extends AppCompatActivity {

    private EditText editEtiquetaEmbalagem;
    private ImageView imgQrCodeEmbalagem;
    private String url_BaseConexao, user_Senha, user_Login, sSistemaColetor;
    private final Funcoes funcoes = new Funcoes();

    /**
     * Launched only for saving errors; its result is ignored.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // No action needed for generic result
    });

    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        retornoViewCamera(result.getData());
    });

    ActivityResultLauncher<Intent> start_IndicaPosicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        retornoIndicaPosicao(result.getResultCode());
    });

    ActivityResultLauncher<Intent> start_validarPalete = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        retornoValidarPalete(result.getResultCode(), result.getData());
    });

    /**
     * The code is passed through unchanged from the position screen. Back returns 0.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_etiqueta_embalagem);
        setTitle("Endereçar PALETE - TMS");

        editEtiquetaEmbalagem = findViewById(R.id.editEtiquetaEmbalagem);
        editEtiquetaEmbalagem.setHint("Leia a etiqueta do PALETE");
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);

        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        // The camera icon is made visible only when "sSistemaColetor" is "0".
        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }

        eventos();
        setEditEtiquetaEmbalagem();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(v -> acionaCameraEtiqueta());

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation is triggered from the text watcher, not a button. Typed, scanned and
                // camera text all go through the same VerificaCodigoBarras test on every change.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    validarPalete();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed
            }
        });
    }

    private void setEditEtiquetaEmbalagem() {
        editEtiquetaEmbalagem.setText("");
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    private void acionaCameraEtiqueta() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        // The camera result is checked with a fixed code 999 rather than the real result code. An
        // empty answer leaves the field untouched.
        String retorno = funcoes.analisaRetorno(EnderecarTMS.this, 999, data);
        if (retorno.equals("")) return;

        // "#@" is appended before the text is set. Setting it fires the watcher, so camera reads
        // reach validarPalete through the same test as scans.
        String texto = retorno + "#@";
        editEtiquetaEmbalagem.setText(texto);
    }

    // Validar Palete
    private void validarPalete() {
        // The cleaned label replaces the field text before the request, so the field's content is
        // what IndicaPosicoes forwards later.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("palete", editEtiquetaEmbalagem.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/validar_palete_tms.json");
        intent.putExtra("parametros", strParametro.toString());

        start_validarPalete.launch(intent);
    }

    private void retornoValidarPalete(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(EnderecarTMS.this, resultCode, data);
        // Only the "status" key of the body decides the next step; "message" is read just for the
        // warning.
        String returnREST = funcoes.getValorChaveREST(retorno, "status");

        // An empty status covers both a failed call and a body without "status". The field is
        // cleared, and the truncated error is saved if present.
        if (returnREST.equals("")) {
            editEtiquetaEmbalagem.setText("");
            returnREST = funcoes.getErroTruncado();

            if (!returnREST.equals("")) {
                funcoes.salvarErros(EnderecarTMS.this, startIntent_all, returnREST, user_Login, user_Senha, url_BaseConexao);
            }
        } else if (returnREST.equals("OK")) {
            IndicaPosicoes();
        } else if (returnREST.equals("ENDERECADO")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(EnderecarTMS.this, 3, "Cuidado!", funcoes.getValorChaveREST(retorno, "message"));
            mensagem.positiveButton("Sim", dialog1 -> {
                dialog1.dismiss();
                IndicaPosicoes();
            });
            mensagem.negativeButton("Não", dialog1 -> {
                dialog1.dismiss();
                setEditEtiquetaEmbalagem();
            });
            mensagem.show();
        }
    }

    private void IndicaPosicoes() {
        Intent Intent = new Intent(this, EnderecarTMS01.class);
        Intent.putExtra("sLogin", user_Login);
        Intent.putExtra("sSenha", user_Senha);
        Intent.putExtra("sConexao", url_BaseConexao);
        Intent.putExtra("sSistemaColetor", sSistemaColetor);
        // The pallet label sent to the position screen is the field text as rewritten by
        // validarPalete.
        Intent.putExtra("palete", editEtiquetaEmbalagem.getText().toString());

        start_IndicaPosicao.launch(Intent);
    }

    private void retornoIndicaPosicao(int resultCode) {
        // This screen closes as soon as the position screen returns, whatever its code.
        finalizaActivity(resultCode);
    }
}
