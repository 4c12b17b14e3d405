/*
 * Keeps one process-wide OBS client built from the access key, secret key and upload endpoint in
 * ParamsConfig. getInstance creates the manager lazily, using a volatile field and a class lock.
 * releaseClient closes the client and clears the field, and getClient builds a new one whenever
 * the field is null, so callers may release at any time and the next getClient recovers.
 */
package app.obs;

import com.valmevik.param.ParamsConfig;
import com.obs.services.ObsClient;

import java.io.IOException;

public class ObsClientManager {

    public ObsClient client;


    public static volatile ObsClientManager instance;

    public static ObsClientManager getInstance() {
        if (instance == null) {
            synchronized (ObsClientManager.class) {
                if (instance == null) {
                    instance = new ObsClientManager();
                }
            }
        }
        return instance;
    }


    public ObsClientManager() {
        client = new ObsClient(ParamsConfig.getInstance().getHuaWeiObsAk2(),
                ParamsConfig.getInstance().getHuaWeiObsSk2(),
                ParamsConfig.getInstance().getHuaWeiObsUploadUrl());
    }


    public void releaseClient() {
        if (client != null) {
            try {
                client.close();
                client = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public ObsClient getClient() {
        if (client == null) {
            client = new ObsClient(ParamsConfig.getInstance().getHuaWeiObsAk2(),
                    ParamsConfig.getInstance().getHuaWeiObsSk2(),
                    ParamsConfig.getInstance().getHuaWeiObsUploadUrl());
        }
        return client;
    }


}
