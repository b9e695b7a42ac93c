/*
 * Confirms and completes a single forklift order received from Empilhadeira: it shows the expected
 * position and the SUBIR/DESCER command. The operator types or scans the pallet position, or uses
 * the camera when sSistemaColetor is "0". A button press or an edit that passes both Funcoes
 * checks opens a yes/no dialog. "Sim" runs finalizaEmpilhadeira, which checks the entered position
 * against the expected one and only then calls ConexaoREST with the order id. A successful reply
 * shows a message and closes with result 1, while a failure logs the error and keeps the screen
 * open.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class Empilhadeira01 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    private TextView editPosicaoOrigem;
    private Button btValidar;
    private ImageView imgQrCodePosicaoOrigem;

    private String posicaoMovimentar;
    private String idRequisicao;
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    private void finalizaActivity() {
        // Back press and success both return code 1; Empilhadeira ignores the code and refetches
        // its list either way.
        setResult(1, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empilhadeira01);
        this.setTitle("Movimentar EMPILHADEIRA");

        // These extras are read without a null check, so a missing one throws here.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();

        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        posicaoMovimentar = getIntent().getSerializableExtra("sshow_wmse").toString();
        String executarComando = getIntent().getSerializableExtra("comando").toString();
        idRequisicao = getIntent().getSerializableExtra("idRequisicao").toString();

        TextView posicaoIndicada = findViewById(R.id.posicaoIndicada);
        posicaoIndicada.setText(posicaoMovimentar);

        editPosicaoOrigem = findViewById(R.id.editPosicaoOrigem);
        editPosicaoOrigem.setHint("Posição no PALETE");

        TextView textoComando = findViewById(R.id.textoComando);
        textoComando.setText(executarComando);

        ImageView imgComando = findViewById(R.id.imgComando);
        // Any command other than "SUBIR", including "", gets the lowering image.
        if (executarComando.equals("SUBIR")) {
            imgComando.setImageResource(R.drawable.img_subir);
        } else {
            imgComando.setImageResource(R.drawable.img_descer);
        }

        imgQrCodePosicaoOrigem = findViewById(R.id.imgQrCodePosicaoOrigem);
        imgQrCodePosicaoOrigem.setVisibility(View.GONE);
        // The camera shortcut is shown only when the collector system extra is "0".
        if (sSistemaColetor.equals("0")) {
            imgQrCodePosicaoOrigem.setVisibility(View.VISIBLE);
        }

        btValidar = findViewById(R.id.btValidar);

        eventos();
        setFocusPosicaoOrigem();
    }

    private void eventos() {
        imgQrCodePosicaoOrigem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraPosicaoOrigem();
            }
        });

        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarMovimentacao();
            }
        });

        editPosicaoOrigem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A matching edit opens the confirmation dialog; the position itself is checked
                // only after "Sim".
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    if (funcoes.VerificaPosicao(s.toString())) {
                        confirmarMovimentacao();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void acionaCameraPosicaoOrigem() {
        // Chama a leitura do QrCode pela câmera.
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicaoOrigem.launch(intent);
    }

    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Retorno não importa.
            });

    ActivityResultLauncher<Intent> start_ViewCameraPosicaoOrigem = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData()));

    private void retornoViewCamera(Intent data) {
        String retorno;
        // analisaRetorno gets the fixed code 999 here instead of the camera's result code; an
        // empty answer just resets the field.
        retorno = funcoes.analisaRetorno(Empilhadeira01.this, 999, data);
        if (retorno.equals("")) {
            setFocusPosicaoOrigem();
            return;
        }
        // Putting the value into the field fires the TextWatcher, so a scan can lead straight to
        // the confirmation dialog.
        String texto = retorno + "#@";
        editPosicaoOrigem.setText(texto);
    }

    // **********************************************************************************
    // Rotinas referente a leitura do Endereco

    private void setFocusPosicaoOrigem() {
        // Zera a posição para o recebimento
        editPosicaoOrigem.setText("");
        editPosicaoOrigem.requestFocus();
    }

    private boolean verificarPosicaoOrigem() {
        // Writing the cleaned text back also fires the TextWatcher before the checks below run.
        editPosicaoOrigem.setText(funcoes.RemovePosAmb(editPosicaoOrigem.getText().toString()));
        if (editPosicaoOrigem.getText().toString().equals("")) {
            mensagem = funcoes.mensagem(Empilhadeira01.this, 3, "Atenção", "POSIÇÃO deve ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    setFocusPosicaoOrigem();
                }
            });
            mensagem.show();
            return false;
        }
        // Only the entered text is uppercased, so "a01" matches an expected "A01", but an expected
        // "a01" can never match.
        if (!editPosicaoOrigem.getText().toString().toUpperCase().equals(posicaoMovimentar)) {
            mensagem = funcoes.mensagem(Empilhadeira01.this, 3, "Atenção", "POSIÇÃO INVÁLIDA!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    setFocusPosicaoOrigem();
                }
            });
            mensagem.show();
            return false;
        }
        return true;
    }

    private void confirmarMovimentacao() {
        // Confirmation comes before validation; "Não" just clears the field for a new reading.
        mensagem = funcoes.mensagem(Empilhadeira01.this, 3, "Por favor... Confirme!", "Deseja Confirmar a movimentação?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            finalizaEmpilhadeira();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            setFocusPosicaoOrigem();
        });
        mensagem.show();
    }

    private void finalizaEmpilhadeira() {
        if (verificarPosicaoOrigem()) {
            List<String> strParametro = new ArrayList<>();
            // Only the order id is sent; the position was checked locally above.
            strParametro.add(funcoes.getParametroToString("id", idRequisicao));

            Intent intent = new Intent(this, ConexaoREST.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("parametros", strParametro.toString());
            intent.putExtra("metodo", "coletors/finalizar_ordem_empilhadeira.json");
            start_FinalizaEmpilhadeira.launch(intent);
        }
    }

    ActivityResultLauncher<Intent> start_FinalizaEmpilhadeira = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoFinalizaEmpilhadeira(result.getResultCode(), result.getData()));

    private void retornoFinalizaEmpilhadeira(int resultCode, Intent data) {
        // An empty analysis result means failure: the field is reset, any truncated error goes to
        // salvarErros, and the activity stays open.
        if (funcoes.analisaRetorno(Empilhadeira01.this, resultCode, data).equals("")) {
            setFocusPosicaoOrigem();
            String retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            setFocusPosicaoOrigem();
            return;
        }

        // Closing with result 1 sends control back to Empilhadeira, which reloads its orders.
        funcoes.mensagemRapida(Empilhadeira01.this, 1, "Movimentação Concluída com Sucesso!");
        finalizaActivity();
    }
}
