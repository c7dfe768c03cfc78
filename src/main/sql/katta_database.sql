-- The Katta database, shipped as src/main/assets/databases/katta_database.db and opened by
-- KattaDatabaseOpenHelper (version 1). Built from this file with python3:
--   python3 -c "import sqlite3; sqlite3.connect('src/main/assets/databases/katta_database.db').executescript(open('src/main/sql/katta_database.sql', encoding='utf-8').read())"
-- KattaDatabaseAccess reads every table by column position, so the column order below must stay.
-- CategoryPullIntentService replaces the Category and subcategory rows with the ones it pulls.
PRAGMA user_version = 1;

-- image names a drawable; showinapp is read with Boolean.parseBoolean.
CREATE TABLE Category (id TEXT, name TEXT, image TEXT, setpriority INTEGER, showinapp TEXT);
INSERT INTO Category VALUES ('history', 'इतिहास', 'katta_history', 4, 'true');
INSERT INTO Category VALUES ('treks', 'गड भटकंती', 'katta_treks', 3, 'true');
INSERT INTO Category VALUES ('poems', 'कविता', 'katta_poems', 2, 'true');
INSERT INTO Category VALUES ('jokes', 'विनोद', 'katta_jokes', 1, 'true');

CREATE TABLE subcategory (id TEXT, cat_id TEXT, name TEXT, showinapp TEXT, setpriority INTEGER);
INSERT INTO subcategory VALUES ('history1', 'history', 'शिवकाल', 'true', 2);
INSERT INTO subcategory VALUES ('history2', 'history', 'पेशवेकाल', 'true', 1);
INSERT INTO subcategory VALUES ('treks1', 'treks', 'सह्याद्री', 'true', 1);
INSERT INTO subcategory VALUES ('poems1', 'poems', 'पोवाडे', 'true', 1);
INSERT INTO subcategory VALUES ('jokes1', 'jokes', 'किस्से', 'true', 1);

-- Saved posts, written by addPostBookmark. sub_cat (column 6) is neither written nor read.
CREATE TABLE bookmark (user_id TEXT, user_name TEXT, user_status TEXT, user_profile_pic TEXT, image_link TEXT, image_name TEXT, sub_cat TEXT, post_text TEXT, timestamp TEXT, main_cat TEXT, video_link TEXT, image_caption TEXT, post_id TEXT);
