// Stand-in for the warehouse-management server (the real one cannot be had): the app's
// ConexaoREST calls reach this fake through POST .../coletors/<name>.json.
package servidor;

import org.json.JSONObject;

/**
 * One endpoint, i.e. the code behind POST .../coletors/&lt;name&gt;.json. The reply must carry
 * "status" and "message"; the server turns every value into a string before sending. Throwing
 * {@link Resposta.Falha} gives {"status":"NOK","message":...}. Calls run one at a time.
 */
@FunctionalInterface
public interface Endpoint {
    JSONObject responder(Armazem armazem, Pedido pedido) throws Exception;
}
