package com.gl.globalfactbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheTrialMainMenu() {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            Menu menu = (Menu) Device.field(app, FMain.class, "menu");
            assertEquals(Menu.MENU_TYPE_MAIN_MENU, menu.getMenuType());
            String[] names = (String[]) Device.field(menu, Menu.class, "itemsName");
            short[] rows = (short[]) Device.field(menu, Menu.class, "currMenu");
            String[] shown = new String[rows.length / Menu.MENU_ITEM_SIZE];
            for (int i = 0; i < shown.length; i++) {
                shown[i] = names[rows[i * Menu.MENU_ITEM_SIZE]];
            }
            assertArrayEquals(new String[] {"Choose country", "Check your position using GPS", "Play Quiz",
                "Buy World Edition", "About", "Exit"}, shown);
        }
    }
}
