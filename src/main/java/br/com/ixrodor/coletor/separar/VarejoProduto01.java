/*
 * Runs one position step of a retail picking flow. It shows the origin position from a server
 * response passed in the intent and waits for the operator to scan or type that same position. It
 * then queries the picking_varejo_posicao endpoint through the ConexaoREST activity and hands the
 * reply to VarejoProduto02. All server calls and child screens return through
 * ActivityResultLaunchers, and each result decides whether to query again, finish, or disconnect.
 * The shared fields retorno, nSequencia and codigoRetorno carry state between those callbacks, and
 * codigoRetorno becomes this activity's result code when finalizaActivity runs.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class VarejoProduto01 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private EditText editPosicao;
    private ImageView imgQrCodePosicao;
    private String codPicking, retorno, nSequencia, seq_pos;
    private TextView txtUnidade, txtArmazem, txtPosicao;
    private Button btPular;
    private ProgressBar progressBar;
    private TextView textView;
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;
    private DroidDialog.Builder mensagem;
    /**
     * Result code handed back to the caller. It starts at 1, is set to 3 for status NP and to 2 on
     * skip or child code 92, and otherwise takes the code VarejoProduto02 returned.
     */
    private int codigoRetorno = 1;

    /**
     * The result of whatever this launches is ignored and the activity always finishes. The
     * disconnect call and funcoes.salvarErros both use it, so either one ends this screen.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> finalizaActivity());

    ActivityResultLauncher<Intent> start_ConsultaVerificarPosicaoPicking = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> retornoConsultaVerificarPosicaoPicking(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_AcionaPicking = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> retornoAcionaPicking(result.getResultCode()));

    /**
     * The camera's result code is not forwarded, and retornoViewCamera asks analisaRetorno with a
     * fixed 999 instead.
     */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> retornoViewCamera(1, result.getData()));

    private void finalizaActivity() {
        // Returns the original intent unchanged, so the caller only learns the outcome through
        // codigoRetorno.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back press does not finish directly. It disconnects first, and the screen closes with
        // code 1 once that REST call comes back through startIntent_all.
        codigoRetorno = 1;
        desconectarPicking();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_indicar_posicao);
        setTitle("Separação VAREJO");
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        textView = findViewById(R.id.textView);
        textView.setText("");
        // All six extras must be present, since calling toString on a missing extra's null throws
        // NullPointerException.
        this.user_Login = getIntent().getSerializableExtra("sLogin").toString();
        this.user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        this.url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        this.sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        this.retorno = getIntent().getSerializableExtra("retorno").toString();
        this.codPicking = getIntent().getSerializableExtra("picking").toString();
        txtUnidade = findViewById(R.id.txtUnidade);
        txtArmazem = findViewById(R.id.txtArmazem);
        txtPosicao = findViewById(R.id.txtPosicao);

        TextView codigoWSaida = findViewById(R.id.CodigoSaida);
        codigoWSaida.setText("wSaída: " + codPicking);

        this.nSequencia = "";
        // seq_pos is read once from the initial response and is sent unchanged with every position
        // query and passed to VarejoProduto02.
        this.seq_pos = funcoes.getValorFromData(this.retorno, "seq_pos");

        editPosicao = findViewById(R.id.editPosicao);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        LinearLayout linhaQuantidade = findViewById(R.id.linhaQuantidade);
        linhaQuantidade.setVisibility(View.GONE);
        // The camera icon is offered only when sSistemaColetor is exactly "0"; otherwise the
        // position must come from typing or an external scanner.
        if (this.sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }
        btPular = findViewById(R.id.btPular);
        eventos();
        retornoValidarSaida();
    }

    private void eventos() {
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCamera();
            }
        });
        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change is checked by VerificaCodigoBarras, and the query starts only
                // when it returns true. The setText calls made inside the query and in
                // setFocusPosicao also pass through this watcher.
                if (funcoes.VerificaCodigoBarras(String.valueOf(s)))
                    ConsultaVerificarPosicaoPicking();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btPular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pularPosicao();
            }
        });

        // The counting row is hidden with zero height as well as GONE, so it takes no space in the
        // shared layout.
        LinearLayout linhaContagem = this.findViewById(R.id.linhaContagem);
        ViewGroup.LayoutParams params = linhaContagem.getLayoutParams();
        params.height = 0;
        linhaContagem.setLayoutParams(params);
        linhaContagem.setVisibility(View.GONE);
    }

    private void setFocusPosicao() {
        // Replaces the field text with what preencheDebug builds from the login and the sshow_wmse
        // value of retorno, then moves focus there for the next scan.
        editPosicao.setText(funcoes.preencheDebug(user_Login, retorno, "sshow_wmse", 1, "data"));
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(int requestCode, Intent data) {
        String Retorno = funcoes.analisaRetorno(this, 999, data);
        // An empty result means nothing usable came back, so the field is reset. Otherwise the
        // scanned text gets the suffix "#@", and setting it fires the text watcher.
        if (Retorno.equals("")) {
            setFocusPosicao();
        } else {
            String texto;
            texto = Retorno + "#@";
            editPosicao.setText(texto);
        }
    }

    private void retornoValidarSaida() {
        try {
            // protect literal '%' characters from being treated as escapes by the decoder
            retorno = retorno.replaceAll("%", "£");
            // Example: a raw "50%" becomes "50£", decodes unchanged, and is restored to "50%",
            // where the bare '%' would otherwise make URLDecoder throw. A '+' still decodes to a
            // space.
            retorno = URLDecoder.decode(retorno, "UTF-8");
            retorno = retorno.replaceAll("£", "%");
        } catch (Exception erro) {
            // On a decode failure the labels and progress stay unfilled and only the position
            // field is reset.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog builder) {
                    builder.dismiss();
                    setFocusPosicao();
                }
            });
            mensagem.show();
            return;
        }
        indicaPosicaoOrigem();
    }

    private void indicaPosicaoOrigem() {
        txtUnidade.setText(funcoes.getValorFromData(retorno, "snome_uni"));
        txtArmazem.setText(funcoes.getValorFromData(retorno, "snome_wms"));
        txtPosicao.setText(funcoes.getValorFromData(retorno, "sshow_wmse"));
        // The percentage may use a decimal comma. For example, "37,5" becomes "37.5", the label
        // shows "37.5%", and the bar gets 37 after the int cast.
        String sPicado = funcoes.getValorFromData(retorno, "picado").replaceAll(",", ".");
        float i = 0;
        try {
            // If parsing fails, the bar stays at 0 while the label still shows the raw text.
            i = Float.parseFloat(sPicado);
        } catch (Exception e) {
        }
        textView.setText(sPicado + "%");
        progressBar.setProgress((int) i);
        setFocusPosicao();
    }

    private void ConsultaVerificarPosicaoPicking() {
        // The input is normalised by RemovePosAmb and then uppercased before the checks. The
        // comparison below is exact after trim, so the displayed sshow_wmse text must match that
        // normalised form.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        editPosicao.setText(editPosicao.getText().toString().toUpperCase());
        if (editPosicao.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog builder) {
                    builder.dismiss();
                    setFocusPosicao();
                }
            });
            mensagem.show();
            return;
        }
        if (!editPosicao.getText().toString().trim().equals(txtPosicao.getText().toString())) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Posição inválida!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog builder) {
                    builder.dismiss();
                    setFocusPosicao();
                }
            });
            mensagem.show();
            return;
        }
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", this.codPicking));
        strParametro.add(funcoes.getParametroToString("seq_pos", this.seq_pos));
        // seq is sent only once a previous reply has supplied it. It starts empty and is cleared
        // again by child result 93.
        if (!nSequencia.equals(""))
            strParametro.add(funcoes.getParametroToString("seq", nSequencia));
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", this.user_Login);
        intent.putExtra("sSenha", this.user_Senha);
        intent.putExtra("sConexao", this.url_BaseConexao);
        // The parameter list is sent as its List.toString form, for example "[p1, p2]".
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/picking_varejo_posicao.json");
        start_ConsultaVerificarPosicaoPicking.launch(intent);
    }

    private void retornoConsultaVerificarPosicaoPicking(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        // An empty reply disconnects the picking and, if there is truncated error text, also
        // stores it through salvarErros. Both launches use startIntent_all, so the screen
        // finishes.
        if (retorno.equals("")) {
            desconectarPicking();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals(""))
                funcoes.salvarErros(VarejoProduto01.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        // Status NP ends this screen with code 3 after disconnecting.
        if (funcoes.getValorChaveREST(retorno, "status").equals("NP")) {
            codigoRetorno = 3;
            desconectarPicking();
            return;
        }
        // The seq from this reply is kept so that a later re-query after child code 2 sends it
        // back.
        nSequencia = funcoes.getValorFromData(retorno, "seq");

        acionaPicking(retorno);
    }

    private void acionaPicking(final String retorno) {
        Intent intent = new Intent(this, VarejoProduto02.class);
        intent.putExtra("sLogin", this.user_Login);
        intent.putExtra("sSenha", this.user_Senha);
        intent.putExtra("sConexao", this.url_BaseConexao);
        intent.putExtra("sSistemaColetor", this.sSistemaColetor);
        intent.putExtra("retorno", retorno);
        intent.putExtra("picking", codPicking);
        // The trimmed, normalised position passed to VarejoProduto02 is the one that just matched
        // the displayed position.
        intent.putExtra("posicao", editPosicao.getText().toString().trim());
        intent.putExtra("unidade", txtUnidade.getText().toString().trim());
        intent.putExtra("armazem", txtArmazem.getText().toString().trim());
        intent.putExtra("seq_pos", seq_pos);
        intent.putExtra("seq", nSequencia);
        start_AcionaPicking.launch(intent);
    }

    private void retornoAcionaPicking(int resultCode) {
        // codigoRetorno takes the child's code first. Code 2 re-queries with the current seq, and
        // 93 clears seq and re-queries. Code 92 finishes with 2 without disconnecting. Any other
        // code disconnects and then finishes with that same code.
        codigoRetorno = resultCode;
        if (resultCode == 2) {
            ConsultaVerificarPosicaoPicking();
        } else {
            if (resultCode == 92) {
                codigoRetorno = 2;
                finalizaActivity();
            } else if (resultCode == 93) {
                nSequencia = "";
                ConsultaVerificarPosicaoPicking();
            } else {
                desconectarPicking();
            }
        }
    }

    /**
     * Sends only cod_we. Because it launches through startIntent_all, every call ends by finishing
     * the activity with the current codigoRetorno.
     */
    private void desconectarPicking() {
        Intent intent = new Intent(this, ConexaoREST.class);
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", codPicking));
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/desconecta_picking_varejo.json");
        intent.putExtra("parametros", strParametro.toString());
        startIntent_all.launch(intent);
    }

    private void pularPosicao() {
        // Confirming the skip finishes with code 2 without calling the disconnect endpoint.
        // Declining only closes the dialog, and the position field keeps its current text.
        mensagem =  funcoes.mensagem(this, 2, "Por favor... Confirme!", "Deseja pular a posição?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog builder) {
                builder.dismiss();
                codigoRetorno = 2;
                finalizaActivity();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog builder) {
                builder.dismiss();
            }
        });
        mensagem.show();
    }

}
