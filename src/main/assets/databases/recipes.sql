-- Sample recipes database (pies). Rebuild recipes.zip from this file with the command in README.md.
PRAGMA user_version = 1;

-- recipeslinks: columns in LinkMetaData.maColumns order. Root links have rl_parent_id -1,
-- categories have rl_recipe_id -1.
CREATE TABLE recipeslinks (_id INTEGER PRIMARY KEY, rl_title TEXT, rl_content TEXT, rl_parent_id INTEGER, rl_icon BLOB, rl_recipe_id INTEGER, rl_icon_uri TEXT, rl_big_icon BLOB);
-- recipes: columns in RecipeMetaData.mColumns order; r_ingredients is ;-separated.
CREATE TABLE recipes (_id INTEGER PRIMARY KEY, r_skill TEXT, r_portions TEXT, r_ingredients TEXT, r_uri TEXT, r_author TEXT, r_duration TEXT);
-- steps: as DirectionMetaData.getCreateTableQuery().
CREATE TABLE steps (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_content TEXT collate nocase, s_number NUMERIC, s_icon BLOB, s_recipe_id NUMERIC, s_icon_uri TEXT, s_big_icon BLOB);

INSERT INTO recipeslinks VALUES (1, 'Сладкие пироги', 'Шарлотки, ягодные и творожные пироги', -1, X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA6378506040126218D530AA61F86A0000D5848010B893C1230000000049454E44AE426082', -1, '', NULL);
INSERT INTO recipeslinks VALUES (2, 'Несладкие пироги', 'С капустой, с курицей', -1, X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA637058E040126218D530AA61F86A00001CE72010F33CD15E0000000049454E44AE426082', -1, '', NULL);
INSERT INTO recipeslinks VALUES (3, 'Ягодные пироги', 'С вишней и черникой', 1, NULL, -1, '', NULL);
INSERT INTO recipeslinks VALUES (4, 'Яблочная шарлотка', 'Пышный пирог с яблоками', 1, X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA6378506040126218D530AA61F86A0000D5848010B893C1230000000049454E44AE426082', 101, '', NULL);
INSERT INTO recipeslinks VALUES (5, 'Творожный пирог', 'Нежная начинка на песочном тесте', 1, NULL, 106, '', NULL);
INSERT INTO recipeslinks VALUES (6, 'Пирог с вишней', 'Открытый пирог с ягодами', 3, NULL, 102, '', NULL);
INSERT INTO recipeslinks VALUES (7, 'Черничный пирог', 'Песочное тесто и черника', 3, X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA632870D840126218D530AA61F86A0000E2966010F2D1C52A0000000049454E44AE426082', 103, '', NULL);
INSERT INTO recipeslinks VALUES (8, 'Пирог с капустой', 'Дрожжевой пирог к обеду', 2, X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA637058E040126218D530AA61F86A00001CE72010F33CD15E0000000049454E44AE426082', 104, '', NULL);
INSERT INTO recipeslinks VALUES (9, 'Курник', 'Праздничный пирог с курицей', 2, NULL, 105, '', NULL);

INSERT INTO recipes VALUES (101, 'Легко', '6-8', 'Яйца — 3 шт.;Сахар — 1 стакан;Мука — 1 стакан;Яблоки — 4 шт.;Корица — 1 ч. л.', 'https://example.org/recipes/sharlotka', '<a href="https://example.org/u/anna">Анна</a>', '50 мин');
INSERT INTO recipes VALUES (102, 'Средне', '8', 'Мука — 2 стакана;Сливочное масло — 150 г;Вишня — 500 г;Сахар — 0,5 стакана;Крахмал — 2 ст. л.', 'https://example.org/recipes/vishnya', '<a href="https://example.org/u/olga">Ольга</a>', '1 ч 20 мин');
INSERT INTO recipes VALUES (103, 'Средне', '8-10', 'Мука — 2 стакана;Сливочное масло — 150 г;Черника — 400 г;Сметана — 200 г;Сахар — 0,5 стакана', 'https://example.org/recipes/chernika', '<a href="https://example.org/u/olga">Ольга</a>', '1 ч');
INSERT INTO recipes VALUES (104, 'Средне', '6', 'Мука — 3 стакана;Дрожжи сухие — 1 пакетик;Молоко — 1 стакан;Капуста — 500 г;Лук — 1 шт.;Яйца — 2 шт.', 'https://example.org/recipes/kapusta', '<a href="https://example.org/u/ivan">Иван</a>', '2 ч');
INSERT INTO recipes VALUES (105, 'Сложно', '10-12', 'Мука — 3 стакана;Сливочное масло — 200 г;Курица — 600 г;Рис — 1 стакан;Грибы — 300 г;Яйца — 3 шт.', 'https://example.org/recipes/kurnik', '<a href="https://example.org/u/anna">Анна</a>', '3 ч');
INSERT INTO recipes VALUES (106, 'Легко', '6', 'Творог — 500 г;Яйца — 2 шт.;Сахар — 0,5 стакана;Мука — 1,5 стакана;Тёмный шоколад — 50 г', 'https://example.org/recipes/tvorog', '<a href="https://example.org/u/ivan">Иван</a>', '1 ч 10 мин');

INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Яблоки очистить и нарезать дольками.', 1, X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA6378506040126218D530AA61F86A0000D5848010B893C1230000000049454E44AE426082', 101, 'file:///android_asset/images/step1.png', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Яйца взбить с сахаром, всыпать муку и перемешать.', 2, NULL, 101, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Залить яблоки тестом и печь 40 минут при 180 °C.', 3, NULL, 101, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Муку порубить с маслом и замесить тесто.', 1, NULL, 102, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Вишню смешать с сахаром и крахмалом.', 2, NULL, 102, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Выложить начинку на тесто и печь 45 минут.', 3, NULL, 102, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Замесить песочное тесто и распределить по форме.', 1, NULL, 103, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Выложить чернику, залить сметаной с сахаром и печь 40 минут.', 2, NULL, 103, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Замесить дрожжевое тесто и оставить на час.', 1, NULL, 104, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Капусту потушить с луком, добавить рубленые яйца.', 2, X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA637058E040126218D530AA61F86A00001CE72010F33CD15E0000000049454E44AE426082', 104, 'file:///android_asset/images/step2.png', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Закрыть начинку тестом и печь 35 минут.', 3, NULL, 104, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Курицу отварить и нарезать.', 1, NULL, 105, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Рис отварить, грибы обжарить.', 2, NULL, 105, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Выложить слоями начинку на тесто и закрыть блинами.', 3, NULL, 105, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Накрыть тестом и печь 1 час.', 4, NULL, 105, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Творог растереть с яйцами и сахаром.', 1, NULL, 106, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Добавить муку и натёртый шоколад, выложить в форму.', 2, NULL, 106, '', NULL);
INSERT INTO steps (s_content, s_number, s_icon, s_recipe_id, s_icon_uri, s_big_icon) VALUES ('Печь 50 минут при 170 °C.', 3, NULL, 106, '', NULL);
