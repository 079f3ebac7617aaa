/*
 * Builds the greeting-ad use case on top of a new repository; each call creates fresh instances
 * and nothing is cached.
 */
package com.galdarix.uhome.uplus.tableadd;

import com.galdarix.uhome.uplus.tableadd.data.TableAddRepository;
import com.galdarix.uhome.uplus.tableadd.data.net.TableAddDataSource;
import com.galdarix.uhome.uplus.tableadd.domain.GetGreetingsAdvUseCase;

public class TableAddAdsInjection {

    public static TableAddDataSource provideTableAddDataSource(){
        return new TableAddRepository();
    }

    public static GetGreetingsAdvUseCase provideGetGreetingsAdv() {
        return new GetGreetingsAdvUseCase(provideTableAddDataSource());
    }
}
