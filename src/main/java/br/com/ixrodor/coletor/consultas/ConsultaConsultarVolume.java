/*
 * Looks up a shipping label on the server. The text watcher sends the label to ConexaoREST as soon
 * as it passes VerificaCodigoBarras, whether it was typed or filled in from the camera screen. A
 * non-empty reply is handed raw to ConsultaConsultarVolume01 for display. An empty reply clears
 * the field for a new attempt and saves any truncated error text.
 */
package br.com.ixrodor.coletor.consultas;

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

import java.util.ArrayList;
import java.util.List;

public class ConsultaConsultarVolume extends AppCompatActivity {

  private EditText editEtiquetaExpedicao;
  private String user_Login;
  private String user_Senha;
  private String url_BaseConexao;
  private String sSistemaColetor;
  private ImageView imgQrCodeExpedicao;
  private final Funcoes funcoes = new Funcoes();

  // INICIO - BLOCO PARA CONFIGURAÇÃO DA AGENDA DE REQUISIÇÕES
  ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result -> {});
  /**
   * startIntent_all ignores its result, so coming back from the product list or from an
   * error-saving screen leaves this screen as it was; the camera launcher likewise ignores the
   * result code and uses only the data.
   */
  ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result -> retornoViewCamera(result.getData()));
  ActivityResultLauncher<Intent> start_ConsultaEtiquetaExpedicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result -> retornoConsultaEtiquetaExpedicao(result.getResultCode(), result.getData()));
  // FINAL - BLOCO PARA CONFIGURAÇÃO DA AGENDA DE REQUISIÇÕES

  private void finalizaActivity(int codigoRetorno) {
    // The launching intent is returned as result data; back press is the only caller, with 1.
    setResult(codigoRetorno, getIntent());
    finish();
  }

  @Override
  public void onBackPressed() {
    finalizaActivity(1);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_etiqueta_expedicao);
    setTitle("Consultar Volume");

    editEtiquetaExpedicao = (EditText) findViewById(R.id.editEtiquetaExpedicao);
    imgQrCodeExpedicao = (ImageView) findViewById(R.id.imgQrCodeExpedicao);
    // The icon stays hidden unless sSistemaColetor is "0", which is checked once the extras are
    // read.
    imgQrCodeExpedicao.setVisibility(View.INVISIBLE);

    user_Login = getIntent().getSerializableExtra("sLogin").toString();
    user_Senha = getIntent().getSerializableExtra("sSenha").toString();
    url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
    sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

    editEtiquetaExpedicao.setText("");
    if(sSistemaColetor.equals("0")) {
      imgQrCodeExpedicao.setVisibility(View.VISIBLE);
    }

    // Listeners are attached after the field is cleared, so the initial clear does not start a
    // query.
    eventos();

  }

  private void eventos() {

    imgQrCodeExpedicao.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        acionaCamera();
      }
    });

    editEtiquetaExpedicao.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query fires from the watcher itself, on the first change whose full text passes the
        // check.
        if (funcoes.VerificaCodigoBarras(s.toString())) {
          ConsultaEtiquetaExpedicao();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

  }

  /**
   * Called after an empty camera or server return, to clear the field and put focus back on it for
   * another scan.
   */
  private void setFocusExpedicao() {
    editEtiquetaExpedicao.setVisibility(View.VISIBLE);
    if(sSistemaColetor.equals("0")) {
      editEtiquetaExpedicao.setVisibility(View.VISIBLE);
    }
    editEtiquetaExpedicao.setText("");
    editEtiquetaExpedicao.setFocusable(true);
    editEtiquetaExpedicao.requestFocus();
  }

  private void acionaCamera() {
    Intent intent = new Intent(this, ViewCamera.class);
    start_ViewCamera.launch(intent);
  }

  private void retornoViewCamera(Intent data){
    // Code 999 is passed in place of the camera's result code; on an empty return, any truncated
    // error is saved as well.
    String retorno = funcoes.analisaRetorno(this, 999, data);
    if(retorno.equals("")) {
      setFocusExpedicao();
      String retorno1 = funcoes.getErroTruncado();
      if(!retorno1.equals("")) {
        funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
      }
      return;
    }
    // The "#@" suffix is added to the scanned value before it is placed in the field, which then
    // runs the watcher.
    String texto = retorno + "#@";
    editEtiquetaExpedicao.setText(texto);
  }

  private void ConsultaEtiquetaExpedicao() {
    // The label is rewritten through RemovePosAmb before it is sent; it is the only parameter,
    // serialized through List.toString.
    editEtiquetaExpedicao.setText( funcoes.RemovePosAmb(editEtiquetaExpedicao.getText().toString()) );
    List<String> strParametro = new ArrayList<>();
    strParametro.add( funcoes.getParametroToString("etiqueta", editEtiquetaExpedicao.getText().toString()) );
    Intent intent = new Intent(this, ConexaoREST.class);
    intent.putExtra("sLogin", user_Login);
    intent.putExtra("sSenha", user_Senha);
    intent.putExtra("sConexao", url_BaseConexao);
    intent.putExtra("metodo", "coletors/consulta_volume.json");
    intent.putExtra("parametros", strParametro.toString() );
    start_ConsultaEtiquetaExpedicao.launch(intent);
  }

  private void retornoConsultaEtiquetaExpedicao(int resultCode, Intent data) {
    // An empty analisaRetorno result is treated as failure; any non-empty string is passed on
    // unparsed.
    String retorno = funcoes.analisaRetorno(this, resultCode, data);
    if(retorno.equals("")){
      setFocusExpedicao();
      String retorno1 = funcoes.getErroTruncado();
      if(!retorno1.equals("")) {
        funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
      }
      return;
    }
    exibeProdutos(retorno);
  }

  private void exibeProdutos(String retorno) {
    // The list screen parses "detalhe" itself; no label or warehouse is passed along.
    Intent intent = new Intent(this, ConsultaConsultarVolume01.class);
    intent.putExtra("sLogin", user_Login);
    intent.putExtra("sSenha", user_Senha);
    intent.putExtra("sConexao", url_BaseConexao);
    intent.putExtra("sSistemaColetor", sSistemaColetor);
    intent.putExtra("detalhe", retorno);
    startIntent_all.launch(intent);
  }

}
