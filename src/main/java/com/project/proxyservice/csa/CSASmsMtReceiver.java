/*
 * Rewrites each incoming submit's product ID to carry the client ID, then passes it to the
 * inherited receive handling.
 */
package com.project.proxyservice.csa;

import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.project.proxyservice.cbip10.Cbip10SmsMtReceiver;

public class CSASmsMtReceiver extends Cbip10SmsMtReceiver {
    @Override
    public Standard_Submit_Response receive(Standard_Submit submit, int clientID) {
        // The rewrite runs first so the parent receive sees the new product ID.
        this.changePIDRole(submit, clientID);
        return super.receive(submit, clientID);
    }

    /**
     * 修改ProdId（PID） - 把ClientID 拼到 PID的最前面
     */
    public void changePIDRole(Standard_Submit submit, int clientID) {
        if (submit != null) {
            clientID = clientID < 0 ? 0 : clientID;
            // A negative client ID counts as 0; for example, client 3 with product 42 gives
            // 1000300042.
            int newPID = 1000000000 + clientID * 100000 + submit.getProductID();
            submit.setProductID(newPID);
        }
    }

}
