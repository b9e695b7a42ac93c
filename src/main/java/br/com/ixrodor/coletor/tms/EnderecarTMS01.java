/*
 * Confirms the destination position for a pallet that EnderecarTMS has already validated and
 * passed in as "palete". The position label arrives by scanner, or by camera when
 * "sSistemaColetor" is "0". Each text change is tested with VerificaCodigoBarras, and a match
 * sends position and pallet to the addressing endpoint. Status "NOK" shows the server message and
 * asks for the position again. Any other non-empty reply shows the message and closes the screen.
 * The field retorno is reused for camera text, REST bodies and error text.
 */
package br.com.ixrodor.coletor.tms;

import android.app.Dialog;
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

public class EnderecarTMS01 extends AppCompatActivity {

    private EditText editPosicao;
    private ImageView imgQrCodePosicao;
    private String url_BaseConexao, user_Senha, user_Login, retorno;
    /**
     * The pallet label is fixed for the whole screen; only the position changes between attempts.
     */
    private String palete;
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;

    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // No action needed for generic result
    });

    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        retornoViewCamera(result.getData());
    });

    ActivityResultLauncher<Intent> start_EnderecamentoPalete = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        retornoEnderecamentoPalete(result.getResultCode(), result.getData());
    });

    /**
     * Result code 0 is used both for back and for a completed addressing.
     */
    private void finalizaActivity() {
        setResult(0, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_posicao);
        setTitle("Confirmar Posição Destino");

        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        // Kept local because it is used only to decide whether the camera icon is shown.
        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        palete = getIntent().getSerializableExtra("palete").toString();

        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);

        if (sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        editPosicao = findViewById(R.id.editPosicao);
        editPosicao.setHint("Leia a etiqueta da posição");

        eventos();
        setEditPosicao();
    }

    private void eventos() {
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraPosicao();
            }
        });

        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Addressing is started from the text watcher, so each change that passes
                // VerificaCodigoBarras sends a request; there is no separate confirm button.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    EnderecamentoPalete();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed
            }
        });
    }

    private void setEditPosicao() {
        editPosicao.setText("");
        editPosicao.setVisibility(View.VISIBLE);
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    private void acionaCameraPosicao() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicao.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        // The fixed code 999 is passed instead of the real result code. The "#@" suffix is added
        // before the text is set, so the watcher sees camera text just as it sees a scan.
        retorno = funcoes.analisaRetorno(EnderecarTMS01.this, 999, data);
        if (retorno.equals("")) return;
        retorno = retorno + "#@";
        editPosicao.setText(retorno);
    }

    // Enderecamento Palete
    private void EnderecamentoPalete() {
        // The field is cleaned with RemovePosAmb before the check, so the empty test applies to
        // the cleaned value.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // An empty position shows a warning and resets the field, and no request is sent.
        if (editPosicao.getText().toString().isEmpty()) {
            mensagem = funcoes.mensagem(EnderecarTMS01.this, 2, "Aviso", "Posição deve ser infomada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    editPosicao.setText("");
                    setEditPosicao();
                }
            });
            mensagem.show();
        } else {
            List<String> strParametro = new ArrayList<>();
            strParametro.add(funcoes.getParametroToString("posicao", editPosicao.getText().toString()));
            // The pallet from the previous screen is sent with the scanned position.
            strParametro.add(funcoes.getParametroToString("palete", palete));

            Intent intent = new Intent(this, ConexaoREST.class);

            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("metodo", "coletors/tms_enderecamento_palete.json");
            intent.putExtra("parametros", strParametro.toString());

            start_EnderecamentoPalete.launch(intent);
        }
    }

    private void retornoEnderecamentoPalete(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(EnderecarTMS01.this, resultCode, data);

        // An empty retorno is a failure (analisaRetorno has shown its dialog): the position is
        // asked again, and a truncated error is saved.
        if (retorno.equals("")) {
            setEditPosicao();
            retorno = funcoes.getErroTruncado();

            if (!retorno.equals("")) {
                funcoes.salvarErros(EnderecarTMS01.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            // "NOK" keeps the user on this screen to scan another position; the server's "message"
            // explains why.
            if (funcoes.getValorChaveREST(retorno, "status").equals("NOK")) {
                mensagem = funcoes.mensagem(EnderecarTMS01.this, 2, "Aviso", funcoes.getValorChaveREST(retorno, "message"));
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                        setEditPosicao();
                    }
                });
                mensagem.show();
            } else {
                mensagem = funcoes.mensagem(EnderecarTMS01.this, 2, "Aviso", funcoes.getValorChaveREST(retorno, "message"));
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                        finalizaActivity();
                    }
                });
                mensagem.show();
            }
        }
    }
}
