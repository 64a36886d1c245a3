CREATE TABLE hs_diskus_highscore_top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE hs_diskus_highscore_top5 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE hs_gewicht_highscore_top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE hs_gewicht_highscore_top5 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE hs_huerde_highscore_top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE hs_huerde_highscore_top5 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE lm_schaetzen_highscore_top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE lm_schaetzen_highscore_top5 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE lm_vs_highscore_top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE lm_vs_highscore_top5 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE all_highscore_top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score TEXT);
CREATE TABLE nahrung_items (_id INTEGER PRIMARY KEY, bild TEXT, name TEXT, kcal REAL, eiweiss REAL, kohlenhydrate REAL, zucker REAL, fett REAL, ballaststoffe REAL, wasser REAL, salz REAL, name_eng TEXT);
CREATE TABLE nahrung_attribute (attribut TEXT, _id INTEGER PRIMARY KEY, name TEXT, name_eng TEXT);
-- Naehrwerte je 100 g (Naehrwerttabellen): kcal, die uebrigen Spalten in Gramm
INSERT INTO nahrung_items VALUES
(1, 'apfel', 'Apfel', 52, 0.3, 13.8, 10.4, 0.2, 2.4, 85.6, 0.0, 'Apple'),
(2, 'banane', 'Banane', 89, 1.1, 22.8, 12.2, 0.3, 2.6, 74.9, 0.0, 'Banana'),
(3, 'birne', 'Birne', 57, 0.4, 15.2, 9.8, 0.1, 3.1, 84.0, 0.0, 'Pear'),
(4, 'brezel', 'Brezel', 270, 8.0, 54.0, 1.3, 2.1, 2.6, 33.0, 2.2, 'Pretzel'),
(5, 'broetchen', 'Brötchen', 262, 8.6, 51.0, 2.4, 1.9, 3.2, 33.5, 1.2, 'Bread roll'),
(6, 'cheeseburger', 'Cheeseburger', 255, 12.7, 27.0, 5.9, 10.5, 1.3, 47.0, 1.3, 'Cheeseburger'),
(7, 'cola', 'Cola', 42, 0.0, 10.6, 10.6, 0.0, 0.0, 89.4, 0.0, 'Cola'),
(8, 'eier', 'Ei', 143, 12.6, 0.7, 0.4, 9.5, 0.0, 76.2, 0.4, 'Egg'),
(9, 'eis', 'Vanilleeis', 207, 3.5, 23.6, 21.2, 11.0, 0.7, 61.0, 0.2, 'Vanilla ice cream'),
(10, 'erdbeer', 'Erdbeeren', 32, 0.7, 7.7, 4.9, 0.3, 2.0, 91.0, 0.0, 'Strawberries'),
(11, 'erdbeerjoghurt', 'Erdbeerjoghurt', 97, 3.4, 14.0, 13.0, 3.0, 0.2, 79.0, 0.1, 'Strawberry yoghurt'),
(12, 'gurke', 'Gurke', 15, 0.7, 3.6, 1.7, 0.1, 0.5, 95.2, 0.0, 'Cucumber'),
(13, 'haehnchen', 'Hähnchenbrust', 165, 31.0, 0.0, 0.0, 3.6, 0.0, 65.3, 0.2, 'Chicken breast'),
(14, 'haselnusscrem', 'Nuss-Nougat-Creme', 539, 6.3, 57.5, 56.3, 30.9, 3.4, 1.0, 0.1, 'Hazelnut spread'),
(15, 'hotdog', 'Hotdog', 247, 10.6, 18.4, 3.9, 14.8, 0.8, 54.0, 1.8, 'Hot dog'),
(16, 'kaese', 'Gouda', 356, 24.9, 2.2, 2.2, 27.4, 0.0, 41.5, 2.0, 'Gouda cheese'),
(17, 'kaffee', 'Kaffee', 1, 0.1, 0.0, 0.0, 0.0, 0.0, 99.4, 0.0, 'Coffee'),
(18, 'karotte', 'Karotte', 41, 0.9, 9.6, 4.7, 0.2, 2.8, 88.3, 0.2, 'Carrot'),
(19, 'kartoffel', 'Kartoffel', 77, 2.0, 17.5, 0.8, 0.1, 2.2, 79.3, 0.0, 'Potato'),
(20, 'kuchen', 'Rührkuchen', 389, 5.5, 48.8, 26.0, 19.9, 0.5, 25.0, 0.8, 'Pound cake'),
(21, 'milch', 'Milch', 64, 3.3, 4.8, 4.8, 3.5, 0.0, 87.5, 0.1, 'Milk'),
(22, 'milchschnitte', 'Milchschnitte', 421, 8.5, 35.0, 29.5, 27.9, 0.5, 27.0, 0.4, 'Milk slice'),
(23, 'naturjoghurt', 'Naturjoghurt', 61, 3.5, 4.7, 4.7, 3.3, 0.0, 87.9, 0.1, 'Plain yoghurt'),
(24, 'noodle', 'Nudeln', 158, 5.8, 30.9, 0.6, 0.9, 1.8, 62.0, 0.0, 'Pasta'),
(25, 'orangen', 'Orange', 47, 0.9, 11.8, 9.4, 0.1, 2.4, 86.8, 0.0, 'Orange'),
(26, 'osaft', 'Orangensaft', 45, 0.7, 10.4, 8.4, 0.2, 0.2, 88.3, 0.0, 'Orange juice'),
(27, 'paprika', 'Paprika', 31, 1.0, 6.0, 4.2, 0.3, 2.1, 92.2, 0.0, 'Bell pepper'),
(28, 'pizza', 'Pizza Margherita', 266, 11.4, 33.3, 3.6, 9.7, 2.3, 43.0, 1.5, 'Cheese pizza'),
(29, 'pommes', 'Pommes frites', 312, 3.4, 41.4, 0.3, 14.7, 3.8, 38.6, 0.5, 'French fries'),
(30, 'reis', 'Reis', 130, 2.7, 28.2, 0.1, 0.3, 0.4, 68.4, 0.0, 'Rice'),
(31, 'salat', 'Kopfsalat', 15, 1.4, 2.9, 0.8, 0.2, 1.3, 94.9, 0.1, 'Lettuce'),
(32, 'schokolade', 'Vollmilchschokolade', 535, 7.7, 59.4, 51.5, 29.7, 3.4, 1.5, 0.2, 'Milk chocolate'),
(33, 'steak', 'Rindersteak', 206, 29.0, 0.0, 0.0, 9.2, 0.0, 61.0, 0.2, 'Beef steak'),
(34, 'sushi', 'Sushi', 150, 6.0, 28.0, 3.5, 1.2, 0.6, 63.0, 1.0, 'Sushi'),
(35, 'tomate', 'Tomate', 18, 0.9, 3.9, 2.6, 0.2, 1.2, 94.5, 0.0, 'Tomato'),
(36, 'trauben', 'Weintrauben', 69, 0.7, 18.1, 15.5, 0.2, 0.9, 80.5, 0.0, 'Grapes'),
(37, 'vollkornnudel', 'Vollkornnudeln', 124, 5.3, 26.5, 0.8, 0.5, 4.5, 67.2, 0.0, 'Wholemeal pasta'),
(38, 'wasser', 'Wasser', 0, 0.0, 0.0, 0.0, 0.0, 0.0, 100.0, 0.0, 'Water');
INSERT INTO nahrung_attribute VALUES
('kcal', 1, 'kcal', 'kcal'),
('eiweiss', 2, 'Eiweiß', 'protein'),
('kohlenhydrate', 3, 'Kohlenhydrate', 'carbohydrates'),
('zucker', 4, 'Zucker', 'sugar'),
('fett', 5, 'Fett', 'fat'),
('ballaststoffe', 6, 'Ballaststoffe', 'fibre'),
('wasser', 7, 'Wasser', 'water'),
('salz', 8, 'Salz', 'salt');
